/*
 * Drives field updates over a tree of Listener tasks in up to four numbered levels. Listeners are
 * first built for fields, by createTask through RunTask or by runStep through RefreshTask.
 * runLevels then sets depth for each level, notifies the handler chain and that level's slot
 * holders, and walks the tree. There, classify decides for each task whether it runs now through
 * finalizeNode under the field's locale, is blocked, or waits for a later level. flush then hands
 * queued fields on, drops the bookmark cache and relays out the owner document if a top-level
 * result changed.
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
import app.chart.PlatformUtil;
import app.chart.StringUtils;

final class ResourceLoader extends TaskNode {
  /**
   * Set by the first bindOwner call; bookmarks and the layout cache come from this document.
   */
  private Document2 owner;
  /**
   * Holder slots per level, filled by notifyAt, then fired and cleared for each level that
   * runLevels runs.
   */
  private CallbackSlots tracker;
  private FieldHandlerChain handlers;
  private BookmarkCollector pageCache;
  private EventHub events;
  /**
   * Fields queued by enqueue; runPending moves each one to its run list and empties the list.
   */
  private ArrayList pending;
  /**
   * Only a top-level loader sets this, in markDirty; commitChanges relays out while it holds.
   */
  private boolean dirty;
  /**
   * Evaluator handed in to a nested loader, or created lazily by scheduleItem for a top-level one.
   */
  private FieldEvaluator parent;
  private boolean nested;
  /**
   * Level now being run; classify leaves any task whose action exceeds it for a later level.
   */
  private int depth;
  /**
   * True from markBusy until finishStep, while a listener is being created.
   */
  private boolean busy;

  /**
   * Creates the listener for child right after parent as its sibling and returns it, so
   * RefreshTask can place the next sibling after it.
   */
  Listener runStep(Listener parent, Field child) throws IOException, IllegalAccessException,
      InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
      URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    this.markBusy();
    Listener task = parent.createSibling(child);
    this.finishStep(task);
    return task;
  }

  /**
   * Computes f's token result under evaluator task via buildResult. It then completes f's listener
   * if one is attached, so that the listener's pending changes are applied and a top-level
   * listener is unlinked.
   */
  static TokenResult execute(Field f, FieldEvaluator task) throws IOException, IllegalAccessException,
      InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
      URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    TokenResult res = buildResult(f, task);
    if (f.hasUpdateListener()) {
      completeNode(f.getUpdateListener());
    }
    return res;
  }

  /**
   * True means runLevels skips the level, which happens only for level 1 while no field handler is
   * registered; levels 0, 2 and 3 are always run.
   */
  private boolean checkLevel(int level) {
    switch (level) {
      case 0:
        return false;
      case 1:
        return this.handlers.isEmpty();
      case 2:
        return false;
      case 3:
        return false;
      default:
        return false;
    }
  }

  ResourceLoader() {
    this((FieldEvaluator) null);
  }

  private ResourceLoader(FieldEvaluator task) {
    this.depth = 0;
    this.parent = task;
    // A loader is nested exactly when it gets an evaluator here. Nested loaders never set dirty,
    // and they follow the nested rules in isDeferred and hasListenerFor.
    this.nested = task != null;
    this.handlers = new FieldHandlerChain();
    this.events = new EventHub(this);
    this.tracker = new CallbackSlots();
  }

  /**
   * Runs levels start to end inclusive. depth is set first because classify and notifyAt compare
   * against it. Handlers and slot holders then learn of the level before the listener tree under
   * the loader is processed, and the slot is cleared afterwards. For example, start runs levels 0
   * to 3 and restart runs only 2 and 3.
   */
  private void runLevels(int start, int end) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    for (int k = start; k <= end; ++k) {
      if (!this.checkLevel(k)) {
        this.depth = k;
        this.handlers.notifyStep(this.depth);
        this.tracker.fireSlot(this.depth);
        this.processChildren(this);
        this.tracker.clearSlot(this.depth);
      }
    }
  }

  /**
   * The first call wins, even with a null doc; later documents are ignored.
   */
  private void bindOwner(Document2 doc) {
    if (this.owner == null) {
      this.owner = doc;
    }
  }

  /**
   * Finishes node, and finishes its whole subtree only when clear is true. The recursion always
   * passes true, so a single true at the top finishes every descendant.
   */
  private static void finishTree(Listener node, boolean clear) {
    node.finish();
    if (clear && node.hasHead()) {
      Iterator iterator = node.iterator();
      while (iterator.hasNext()) {
        Listener child = (Listener) iterator.next();
        finishTree(child, true);
      }
    }
  }

  /**
   * Runs f through a fresh top-level loader and discards the resulting flags.
   */
  static void process(Field f) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    computeState(f, (FieldEvaluator) null);
  }

  /**
   * Full pass over a tree: a listener is built for each field under root, all four levels run,
   * then flush.
   */
  static void start(AbstractNode root) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    ResourceLoader pipeline = new ResourceLoader();
    pipeline.submit(root);
    pipeline.runLevels(0, 3);
    pipeline.flush();
  }

  /**
   * Evaluates one field in its own loader, which is nested when parent is non-null. It returns the
   * listener's area flags, or 0 when no listener was created and nothing ran.
   */
  private static int computeState(Field f, FieldEvaluator parent) throws IOException, IllegalAccessException,
      InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
      URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    int result = 0;
    ResourceLoader pipeline = new ResourceLoader(parent);
    Listener task = pipeline.createTask(f);
    if (task != null) {
      pipeline.runLevels(0, 3);
      pipeline.flush();
      result = task.getAreaFlags();
    }
    return result;
  }

  /**
   * Ends a creation begun by markBusy. A created task binds the loader to its field's document. A
   * deferred task also adds a GcCollectTask to the level-3 slot, which fires when level 3 is run.
   */
  private void finishStep(Listener task) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    this.busy = false;
    if (task != null) {
      Document2 owner = task.getField().getFieldContext();
      this.bindOwner(owner);
      if (task.isDeferred()) {
        this.notifyAt(new GcCollectTask(owner), 3);
      }
    }
  }

  /**
   * RunTask creates a top-level listener for each field it visits under source; submitAll does the
   * same over a list.
   */
  private void submit(AbstractNode source) {
    new RunTask(this, this).walkNode(source);
  }

  private void submitAll(ArrayList fields) {
    new RunTask(this, this).walkAll(fields);
  }

  Listener createTask(Field f) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    this.markBusy();
    Listener task = Listener.create(f, this);
    this.finishStep(task);
    return task;
  }

  /**
   * Returns the field's end range with kind 2 when it has one. Otherwise a field with a separator
   * has its state resolved. Nonzero flags on a field that is not ask/set give range 1 with kind 0
   * when the field is non-empty and the 2 flag is clear, and the formatted range with kind 1
   * otherwise. For example, flags 3 give the formatted range, while flags 1 on a non-empty field
   * give range 1. Every other case returns null.
   */
  private static TokenResult buildResult(Field f, FieldEvaluator parent) throws IOException, IllegalAccessException,
      InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
      URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    TokenResult result = null;

    BookmarkRange endPos = f.getEndRange();
    if (endPos != null) {
      result = new TokenResult(endPos, 2);
    } else if (f.hasSeparator()) {
      int flags = resolveState(f, parent);
      if (flags != 0 && !FieldUtil.isAskOrSet(f.getFieldType())) {
        if (!f.isEmpty() && (flags & 2) == 0) {
          result = new TokenResult(f.getRange(1), 0);
        } else {
          result = new TokenResult(f.getFormattedRange(), 1);
        }
      }
    }

    return result;
  }

  /**
   * Computed nodes are skipped. For an updatable, unblocked field, children first run in phase 0;
   * if any child is not ready, the node stays uncomputed for a later pass. Otherwise
   * unsupportedUpdate runs and phase 1 follows. Every node then gets a final child pass and is
   * computed only when that pass finished and no ancestor blocks it.
   */
  private void processNode(Listener node) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    if (!node.isComputed()) {
      boolean blocked = hasBlockingAncestor(node);
      if (!blocked && node.getField().isUpdatable()) {
        node.setPhase(0);
        if (!this.processChildren(node)) {
          return;
        }

        node.setPhase(1);
        node.getField().unsupportedUpdate();
      }

      if (this.processChildren(node) && !blocked) {
        node.compute();
      }
    }
  }

  /**
   * Processes each child that is neither deferred nor skipped and reports whether all of them may
   * go on; with no children the result is true. The whole pass repeats while checkSettled reports
   * an unsettled parent, and only the last pass decides the result.
   */
  private boolean processChildren(TaskNode parent) throws IOException, IllegalAccessException,
      InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
      URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    boolean finished = true;
    if (parent.hasHead()) {
      do {
        Iterator iterator = parent.iterator();
        finished = true;
        while (iterator.hasNext()) {
          Listener child = (Listener) iterator.next();
          if (!child.isDeferred() && !child.isSkipped()) {
            this.processNode(child);
            finished = !this.shouldContinue(child) ? false : finished;
          }
        }
      } while (!this.checkSettled(parent));
    }

    return finished;
  }

  /**
   * A field without a listener is evaluated in a new nested loader, and a field with one is
   * finalized through it. Either way, that listener's area flags come back.
   */
  private static int resolveState(Field f, FieldEvaluator parent) throws IOException, IllegalAccessException,
      InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
      URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    return !f.hasUpdateListener() ? computeState(f, parent) : finalizeNode(f.getUpdateListener());
  }

  /**
   * The loader itself is always settled. A listener whose field lacks a parser gets the parser
   * rebuilt and forces another pass, so the loop ends only once the field reports a parser.
   */
  private boolean checkSettled(TaskNode container) throws IOException {
    boolean settled = true;
    if (container != this) {
      Listener task = (Listener) container;
      if (!task.getField().hasParser()) {
        task.getField().rebuildParser();
        settled = false;
      }
    }

    return settled;
  }

  /**
   * Walks up through the parent listeners, asking each ancestor about the attachment of the node
   * just below it. The node is blocked as soon as an updatable ancestor does not accept that
   * attachment, and reaching the top returns false.
   */
  private static boolean hasBlockingAncestor(Listener node) throws IOException {
    Listener parentTask = node.parentListener();

    while (parentTask != null) {
      if (parentTask.getField().isUpdatable() && !parentTask.getField().accept(node.getAttachment())) {
        return true;
      }

      node = parentTask;
      parentTask = parentTask.parentListener();
    }

    return false;
  }

  /**
   * Switches the platform locale only when the field needs a tag that differs from the current
   * one. The finally block restores the old tag even if tryRun throws.
   */
  private static boolean runWithLock(Field f) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    boolean result;
    String locale = computeLockKey(f);
    if (locale == null) {
      result = tryRun(f);
    } else {
      String oldLocale = PlatformUtil.getLocaleTag();
      if (StringUtils.equal(oldLocale, locale)) {
        result = tryRun(f);
      } else {
        // run under the field's own locale and restore the previous one afterwards
        PlatformUtil.setLocale(locale);
        try {
          result = tryRun(f);
        } finally {
          PlatformUtil.setLocale(oldLocale);
        }
      }
    }
    return result;
  }

  // locale the field has to be evaluated in, or null to keep the current one
  private static String computeLockKey(Field f) throws IOException {
    String locale = null;
    // A locale is sought only when the document's resource cache type is nonzero and either the
    // result has a \@ field or the field is a date/time field.
    if (f.getFieldContext().getResourceCache().getType() != 0
        && (f.getFieldResult().hasField("\\@") || FieldUtil.isDateTimeField(f.getFieldType()))) {
      int localeId = f.getFieldResult().getStartIndex();
      // An id of 1024 keeps the current locale without a lookup.
      if (localeId != 1024) {
        locale = ValueMaps.lookupLocaleName(localeId, true);
        // An id the table does not hold keeps the current locale too.
        if (locale.length() == 0)
          locale = null;
      }
    }
    return locale;
  }

  /**
   * Class 0 schedules the task and then falls through to return true, and class 1 (blocked) also
   * returns true. Class 2 returns false, which marks the parent's pass as unfinished.
   */
  private boolean shouldContinue(Listener task) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    switch (this.classify(task)) {
      case 0:
        this.scheduleItem(task);
      default:
        return true;
      case 2:
        return false;
    }
  }

  /**
   * Gives 2 when the task's action is above the current depth, when it is deferred and not forced,
   * or when it is not computed yet. Gives 0 when it is forced or computed, and 1 when an ancestor
   * blocks it. For example, at depth 1 a task with action 3 gets 2 and waits for level 3.
   */
  private int classify(Listener task) throws IOException {
    int result = 2;
    if (task.getAction() <= this.depth) {
      if (task.isForced()) {
        result = 0;
      } else if (!task.isDeferred()) {
        if (hasBlockingAncestor(task)) {
          result = 1;
        } else if (task.isComputed()) {
          result = 0;
        }
      }
    }

    return result;
  }

  /**
   * Returns whether the field's content was rebuilt, and needs an update listener on f. If that
   * listener's pending flags hold 2, the field is only reformatted with format 1, and only when
   * something lies between the separator and the end. Otherwise the runner is executed: a stored
   * error yields an ErrorResult runner, and a null runner means no change.
   */
  private static boolean tryRun(Field f) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    FieldResult result = f.getFieldResult().hasError()
        ? new ErrorResult(f, f.getFieldResult().getError())
        : f.createRunner();
    boolean rebuilt;
    if ((f.getUpdateListener().getPendingFlags() & 2) != 0) {
      if (f.hasSeparator() && f.getSeparator().getNextNode() != f.getEnd()) {
        f.formatField(1);
        rebuilt = true;
      } else {
        rebuilt = false;
      }
    } else if (result == null) {
      rebuilt = false;
    } else {
      result.execute();
      rebuilt = true;
    }

    return rebuilt;
  }

  /**
   * A top-level loader with no evaluator may first get one from the owner's layout cache. The task
   * is finalized here unless an applicable evaluator accepts the field through checkField, whose
   * second argument tells whether the task is top-level.
   */
  private void scheduleItem(Listener task) throws IOException, IllegalAccessException,
      InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
      URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    if (this.needsListener(task)) {
      this.parent = this.owner.getLayoutCache().createRenderer();
    }

    if (!this.hasListenerFor(task) || !this.parent.checkField(task.getField(), !task.hasParentNode())) {
      finalizeNode(task);
    }
  }

  /**
   * True only for a top-level loader with no evaluator yet, for a field without nested fields,
   * when the owner has a layout cache or the field is an entry field.
   */
  private boolean needsListener(Listener task) {
    return !this.nested && this.parent == null && !task.getField().hasNestedField() && (this.owner.hasLayoutCache()
        || FieldUtil.isEntryField(task.getField().getFieldType()));
  }

  /**
   * A nested loader applies its evaluator only to tasks that have a parent node or are resolved; a
   * top-level loader applies it to any task.
   */
  private boolean hasListenerFor(Listener task) {
    return this.parent != null && (!this.nested || task.hasParentNode() || task.isResolved());
  }

  /**
   * Uses the loader that owns the task rather than the caller's loader. Unless that loader defers
   * the task, the field runs between initIterator and clearIterator, and a rebuilt result marks
   * the task dirty. An interactive field then has its result range walked for nested fields. The
   * task is completed and its area flags are returned.
   */
  private static int finalizeNode(Listener task) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    ResourceLoader pipeline = task.getLoader();
    if (!pipeline.isDeferred(task)) {
      task.getField().initIterator();
      if (runWithLock(task.getField())) {
        pipeline.markDirty(task);
      }
      task.getField().clearIterator();
    }
    if (FieldUtil.isInteractiveField(task.getField().getFieldType())) {
      pipeline.scheduleResolve(task);
    }
    completeNode(task);
    return task.getAreaFlags();
  }

  /**
   * A top-level loader defers fields with nested fields unless their type is non-page format. A
   * nested loader defers every type that is not a result field.
   */
  private boolean isDeferred(Listener task) {
    return task.getField().hasNestedField() && !this.nested && !FieldUtil.isNonPageFormat(task.getField().getFieldType())
        || this.nested && !FieldUtil.isResultField(task.getField().getFieldType());
  }

  private void markBusy() {
    this.busy = true;
  }

  /**
   * Area 1 records the change; a child task that is not ask/set also starts up its attachment.
   */
  private void markDirty(Listener task) {
    if (!this.nested) {
      this.dirty = true;
    }

    task.setArea(1);
    if (task.hasParentNode() && !FieldUtil.isAskOrSet(task.getField().getFieldType())) {
      task.getAttachment().startUp();
    }
  }

  /**
   * Queued fields go to their run lists first, then the bookmark cache is dropped, and finally the
   * document is relaid out if dirty.
   */
  private void flush() throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    this.runPending();
    this.releaseCache();
    this.commitChanges();
  }

  /**
   * Walks the field's result range (range 1) and builds nested listeners for the fields found
   * there, placed right after the task under the same parent.
   */
  private void scheduleResolve(Listener task) throws IOException {
    new RefreshTask(this, task).walkTree(task.getField().getRange(1));
  }

  private void runPending() throws IOException {
    if (this.pending != null && this.pending.size() != 0) {
      Iterator iterator = this.pending.iterator();

      while (iterator.hasNext()) {
        Field f = (Field) iterator.next();
        f.toRunList();
      }

      // The list is emptied but kept for later enqueue calls.
      this.pending.clear();
    }
  }

  /**
   * A top-level task (no parent listener) is detached from its fields and then unlinked from the
   * loader, so later levels do not run it again (its field no longer has a listener). A result
   * remover a runner left open is stopped first.
   */
  private static void completeNode(Listener task) throws IOException {
    task.stopRemover();
    if (task.isTopPending()) {
      applyNode(task);
    }

    if (!task.hasParentNode()) {
      cleanupNode(task);
      unlink(task);
    }
  }

  /**
   * Once the collector is dropped, the next getBookmark builds a fresh one from the owner.
   */
  private void releaseCache() {
    if (this.pageCache != null) {
      this.pageCache.dispose();
      this.pageCache = null;
    }
  }

  /**
   * Post-order. Deferred nodes were never registered on their field, so it is left alone.
   */
  private static void cleanupNode(Listener task) {
    if (task.hasHead()) {
      Iterator iterator = task.iterator();

      while (iterator.hasNext()) {
        Listener child = (Listener) iterator.next();
        cleanupNode(child);
      }
    }

    if (!task.isDeferred()) {
      task.getField().clearUpdateListener();
    }
  }

  private void commitChanges() throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    // Nested loaders never set dirty, so only a top-level loader can relay out here.
    if (this.dirty && this.owner.hasLayoutCache()) {
      this.owner.getLayoutCache().relayout();
    }
  }

  /**
   * The paragraph is read before any release. When the 1 flag marks the task cancelled, the field
   * is released and the whole subtree is finished without applying the children. Otherwise each
   * child is applied first and then only this node is finished. For example, flags 9 on a
   * top-level task cancel it and, through the 8 flag, invalidate its paragraph's layout if that
   * paragraph holds no field.
   */
  private static void applyNode(Listener task) throws IOException {
    ContentBlock para = task.getField().getStart().getParagraph();
    boolean cancelled = (task.getPendingFlags() & 1) != 0;
    if (cancelled) {
      RefHelper.processRelease(task.getField());
    } else if (task.hasHead()) {
      Iterator iterator = task.iterator();

      while (iterator.hasNext()) {
        Listener child = (Listener) iterator.next();
        applyNode(child);
      }
    }

    if (!task.hasParentNode() && (task.getPendingFlags() & 8) != 0 && !para.containsField()) {
      para.invalidateLayout();
    }

    finishTree(task, cancelled);
  }

  /**
   * Binds the loader to doc if it has no owner yet, builds the collector on first use and looks
   * name up in it. The collector lives until flush.
   */
  Bookmark getBookmark(Document2 doc, String name) throws IOException, IllegalAccessException,
      InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
      URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    this.bindOwner(doc);
    if (this.pageCache == null) {
      this.pageCache = new BookmarkCollector();
      this.pageCache.attach(this.owner);
    }

    return this.pageCache.getBookmark(name);
  }

  /**
   * Reruns only levels 2 and 3 over the existing listener tree, then flushes.
   */
  void restart() throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    this.runLevels(2, 3);
    this.flush();
  }

  void notifyListener(Holder holder) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    this.notifyAt(holder, this.depth);
  }

  /**
   * Adds holder to the slot of the given level. When addListener accepts it for the current level
   * while that level runs, fireSlot has already passed, so the holder is reset at once.
   */
  void notifyAt(Holder holder, int level) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    if (this.tracker.addListener(level, holder) && level == this.depth) {
      holder.reset();
    }
  }

  /**
   * Resets the field's listener to area 0 and marks it dirty on request. For a child task without
   * its own result, it also clears the parent field's result.
   */
  void handleStep(Field f, boolean dirty) {
    Listener task = f.getUpdateListener();
    task.setArea(0);
    if (dirty) {
      this.markDirty(task);
    }

    if (task.hasParentNode() && !task.hasOwnResult()) {
      task.parentListener().getField().clearFieldResult();
    }
  }

  /**
   * Builds listeners for fields, runs only levels 0 and 1 and hands queued fields on; restart runs
   * levels 2 and 3 and the rest of flush.
   */
  void runBatch(ArrayList fields) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    this.submitAll(fields);
    this.runLevels(0, 1);
    this.runPending();
  }

  void enqueue(Field field) {
    // Binds the loader to the field's document when no owner is set yet.
    this.bindOwner(field.getFieldContext());
    if (this.pending == null) {
      this.pending = new ArrayList();
    }

    ListUtils.append(this.pending, field);
  }

  boolean isNested() {
    return this.nested;
  }

  FieldEvaluator getParentEvaluator() {
    return this.parent;
  }

  int getDepth() {
    return this.depth;
  }

  boolean isBusy() {
    return this.busy;
  }

  FieldHandlerChain getHandlers() {
    return this.handlers;
  }

  EventHub getEvents() {
    return this.events;
  }
}
