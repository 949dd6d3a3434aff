/*
 * Keeps an ordered list of field handlers, passes a field through them in turn and tells each of
 * them when a level starts. The list exists only while it holds a handler: isEmpty tests for null,
 * addHandler creates the list on demand and removeHandler drops it with the last handler.
 * ResourceLoader skips its level 1 while the chain is empty.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;

class FieldHandlerChain {
  private ArrayList handlers;

  /**
   * Walks the handlers in insertion order. Action 0 gives the handler's request field to the next
   * handler, actions 1 and 2 stop the walk with that result, and any other action throws. An empty
   * chain returns null, and if every handler answers 0 the last handler's result is returned.
   */
  StepResult dispatch(Field field, boolean startHere) throws IOException {
    StepResult result = null;

    if (!this.isEmpty()) {
      Iterator iterator = this.handlers.iterator();

      while (iterator.hasNext()) {
        result = ((FieldChainHandler) iterator.next()).read(field, startHere);
        switch (result.getAction()) {
          case 0:
            field = result.getRequest();
            continue;
          case 1:
          case 2:
            return result;
          default:
            throw new IllegalStateException();
        }
      }
    }

    return result;
  }

  /**
   * ResourceLoader.runLevels calls this for each level it runs, before that level's slot holders
   * fire.
   */
  void notifyStep(int depth) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    if (!this.isEmpty()) {
      Iterator iterator = this.handlers.iterator();

      while (iterator.hasNext()) {
        FieldChainHandler handler = (FieldChainHandler) iterator.next();
        handler.skip(depth);
      }

    }
  }

  void addHandler(FieldChainHandler handler) {
    if (this.isEmpty()) {
      this.handlers = new ArrayList();
    }

    ListUtils.append(this.handlers, handler);
  }

  boolean isEmpty() {
    return this.handlers == null;
  }

  void removeHandler(FieldChainHandler handler) {
    if (!this.isEmpty()) {
      // ArrayList.remove(Object) drops only the first equal entry.
      this.handlers.remove(handler);
      if (this.handlers.size() == 0) {
        this.handlers = null;
      }

    }
  }
}
