/*
 * Sorts the coded entries of a TextStyle into three lists and a few scalar fields, all in one pass
 * in the constructor; the getters only return those results. Each entry goes to properties,
 * dataProps or listProps according to its code, some codes also or only set fields, and codes not
 * listed are dropped. Codes 230, 235, 240 and 270 are the same keys DocumentHeaderHandler fills
 * for the \stshf keywords. They are turned into names through FontName.resolveName with the given
 * theme.
 */
package com.solteto.writer;

import app.chart.ListUtils;

import java.util.ArrayList;

class ObjectProperties {

    /**
     * A three-state value from codes 265 and 268: 0 when the code is absent, 1 for false and 2 for
     * true. isProtected tests only for 2.
     */
    private int flagA = 0 ;
    private int flagB = 0 ;

    private String title ;
    private String description ;

    /**
     * Stays 0 unless code 400 is present.
     */
    private int id ;

    private String altText ;

    private String altTextValue ;

    /**
     * Set to true whenever code 440 is present, whatever its value.
     */
    private boolean locked ;

    private ArrayList properties = new ArrayList (29) ;
    private ArrayList dataProps = new ArrayList (6) ;

    private ArrayList listProps = new ArrayList (5) ;

    ObjectProperties (
            TextStyle styles,
            DocumentTheme textFormat
        )
    {
        for (int i = 0 ; i < styles.size () ; i++) {

            int code = styles.keyAt (i) ;

            Object value = styles.getValue (i) ;

            // A code that no case lists, such as 11, leaves no trace in any list or field.
            switch (code) {

                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                case 20:
                case 30:
                case 40:
                case 45:
                case 50:
                case 80:
                case 90:
                case 100:
                case 110:
                case 120:
                case 130:
                case 132:
                case 140:
                case 150:
                case 160:
                case 170:
                case 180:
                case 200:
                case 210:
                case 220:
                case 290:
                case 300:
                case 310:
                case 360:
                case 370:
                case 450:
                case 770:
                case 780: {

                    ListUtils.addEntry (
                        properties,
                        new IndexedValue (
                            code,
                            value
                        )
                    ) ;

                    break ;
                }

                case 60:
                case 70:
                case 190:
                case 380:
                case 390: {

                    ListUtils.addEntry (
                        dataProps,
                        new IndexedValue (
                            code,
                            value
                        )
                    ) ;

                    break ;
                }

                // Code 230 is kept as its raw value in dataProps and is also resolved into
                // altText. Code 270 does the same with listProps and altTextValue.
                case 230: {

                    ListUtils.addEntry (
                        dataProps,
                        new IndexedValue (
                            code,
                            value
                        )
                    ) ;

                    altText = FontName.resolveName (value, textFormat) ;

                    break ;
                }

                // Codes 235 and 240 only fill fields and are not stored in any list.
                case 235: {

                    description = FontName.resolveName (value, textFormat) ;

                    break ;
                }

                case 240: {

                    title = FontName.resolveName (value, textFormat) ;

                    break ;
                }

                case 250:
                case 260:
                case 340:
                case 350: {

                    ListUtils.addEntry (
                        listProps,
                        new IndexedValue (
                            code,
                            value
                        )
                    ) ;

                    break ;
                }

                case 265: {

                    // The value must be a BoolExpr. True gives 2 and false gives 1, so an entry
                    // that is present but false can still be told apart from one that is absent.
                    flagA = (((BoolExpr) value).booleanValue ())
                        ? 2
                        : 1 ;

                    break ;
                }

                case 268: {

                    flagB = (((BoolExpr) value).booleanValue ())
                        ? 2
                        : 1 ;

                    break ;
                }

                case 270: {

                    ListUtils.addEntry (
                        listProps,
                        new IndexedValue (
                            code,
                            value
                        )
                    ) ;

                    altTextValue = FontName.resolveName (value, textFormat) ;

                    break ;
                }

                case 400: {

                    // The value must be an Integer, or the cast throws ClassCastException.
                    this.id = ((Integer) value).intValue () ;

                    break ;
                }

                case 440: {

                    ListUtils.addEntry (
                        properties,
                        new IndexedValue (
                            code,
                            value
                        )
                    ) ;

                    locked = true ;

                    break ;
                }
            }
        }
    }

    String getAltText ()
    {
        return (altText) ;
    }

    String getFormattedName (int idNumber)
    {
        // The choice among the four resolved names is left to FontSlots.nameFor, and any of them
        // may be null when its code was absent.
        return (
            FontSlots.nameFor (
                idNumber,
                altText,
                altTextValue,
                description,
                title
            )
        ) ;
    }

    String getDescription ()
    {
        return (description) ;
    }

    String getTitle ()
    {
        return (title) ;
    }

    int getId ()
    {
        return (id) ;
    }

    boolean isLocked ()
    {
        return (locked) ;
    }

    int getFlagA ()
    {
        return (flagA) ;
    }

    int getFlagB ()
    {
        return (flagB) ;
    }

    ArrayList getProperties ()
    {
        return (properties) ;
    }

    ArrayList getDataProps ()
    {
        return (dataProps) ;
    }

    ArrayList getListProps ()
    {
        return (listProps) ;
    }

    boolean isProtected ()
    {
        // For example, flagA 1 and flagB 2 gives true, while any mix of 0 and 1 gives false.
        return (
               (flagA == 2)
            || (flagB == 2)
        ) ;
    }
}
