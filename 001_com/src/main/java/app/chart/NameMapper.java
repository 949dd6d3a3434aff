/*
 * Maps one name string to another string.
 */
package app.chart;

interface NameMapper {
   String map(String name);
}
