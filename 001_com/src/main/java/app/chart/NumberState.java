package app.chart;

/**
 * Progress of CharClassifier over a Hebrew-letter number: the value so far, and whether the
 * two-stroke mark has been read, after which one more letter ends the number.
 */
public class NumberState {
  public int value;
  boolean marked;

  public NumberState(int value) {
    this.value = value;
  }
}
