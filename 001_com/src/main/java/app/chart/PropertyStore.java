package app.chart;

/**
 * Property values by id.
 */
interface PropertyStore {
    Object getValue(int id);
}
