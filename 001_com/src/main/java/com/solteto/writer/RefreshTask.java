/*
 * Walks a listener's result range for ResourceLoader.scheduleResolve. For each visited field that
 * hasStacked reports false, the loader of the current listener creates a sibling listener for that
 * field.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class RefreshTask extends FieldWalker {
  final ResourceLoader outer;
  /**
   * Starts as the task whose range is walked, so the first new listener follows that task.
   */
  private Listener node;

  RefreshTask(ResourceLoader outer, Listener root) {
    this.outer = outer;
    this.node = root;
  }

  @Override
  protected void walkChildren() throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    // Each new listener becomes the current node, so fields visited later are inserted after it.
    if (!this.hasStacked()) {
      // runStep returns null when createSibling made no listener, and the current node then stays
      // unchanged.
      Listener task = this.node.getLoader().runStep(this.node, this.getVisitor());
      if (task != null) {
        this.node = task;
      }
    }
  }
}
