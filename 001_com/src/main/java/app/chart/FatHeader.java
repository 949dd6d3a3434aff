package app.chart;

/** Sector counts of a compound file's allocation table, worked out before it is written. */
class FatHeader {
    long fatSectorCount;
    long extraSectorCount;
    long firstExtraSector;
}
