/*
 * Walks fields for ResourceLoader.submit and submitAll. For each visited field that hasStacked
 * reports false, the host loader creates a top-level listener through createTask; in both shown
 * uses, outer and host are the same loader.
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

class RunTask extends FieldWalker {
  final ResourceLoader outer;
  private ResourceLoader host;

  RunTask(ResourceLoader outer, ResourceLoader host) {
    this.outer = outer;
    this.host = host;
  }

  @Override
  protected void walkChildren() throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    if (!this.hasStacked()) {
      this.host.createTask(this.getVisitor());
    }
  }
}
