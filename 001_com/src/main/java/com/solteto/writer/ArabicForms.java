/*
 * Holds a static table that maps a base character and a stage number to a replacement character,
 * and a classifier that gives each character a joining code. lookupPresentationForm packs the
 * stage above the 16 bits of the char into one int key and returns the input character when no
 * entry exists, so any char and stage can be passed. joiningType tests the character against fixed
 * decimal ranges and asks CharTypes.category only about characters that no range covers. The table
 * is filled once in the static initializer and is only read after that.
 */
package com.solteto.writer;

import app.chart.IntCharMap;

/**
 * All members are static and package-private, and no instance state is kept.
 */
class ArabicForms {
    // keyed by (stage << 16) | base character
    private static IntCharMap presentationForms = new IntCharMap();

    static {
        // 198257 is (3 << 16) | 1649, that is 196608 + 1649, so this stores the form of base 1649
        // at stage 3; the next key, 132721 = 131072 + 1649, is the same base at stage 2, and this
        // base has no stage 0 or 1 key.
        presentationForms.put(198257, '\uFB50');
        presentationForms.put(132721, '\uFB51');
        // Base 1659 gets all four stages in the order 3, 2, 0, 1: 198267 and 132731 carry 3 << 16
        // and 2 << 16, 1659 has no high bits (stage 0), and 67195 = 65536 + 1659 is stage 1; many
        // bases below follow the same four-line pattern.
        presentationForms.put(198267, '\uFB52');
        presentationForms.put(132731, '\uFB53');
        // A stage 0 key equals the plain character code, so a lookup with stage 0 uses the char
        // value itself as the key.
        presentationForms.put(1659, '\uFB54');
        presentationForms.put(67195, '\uFB55');
        presentationForms.put(198270, '\uFB56');
        presentationForms.put(132734, '\uFB57');
        presentationForms.put(1662, '\uFB58');
        presentationForms.put(67198, '\uFB59');
        presentationForms.put(198272, '\uFB5A');
        presentationForms.put(132736, '\uFB5B');
        presentationForms.put(1664, '\uFB5C');
        presentationForms.put(67200, '\uFB5D');
        presentationForms.put(198266, '\uFB5E');
        presentationForms.put(132730, '\uFB5F');
        presentationForms.put(1658, '\uFB60');
        presentationForms.put(67194, '\uFB61');
        presentationForms.put(198271, '\uFB62');
        presentationForms.put(132735, '\uFB63');
        presentationForms.put(1663, '\uFB64');
        presentationForms.put(67199, '\uFB65');
        presentationForms.put(198265, '\uFB66');
        presentationForms.put(132729, '\uFB67');
        presentationForms.put(1657, '\uFB68');
        presentationForms.put(67193, '\uFB69');
        presentationForms.put(198308, '\uFB6A');
        presentationForms.put(132772, '\uFB6B');
        presentationForms.put(1700, '\uFB6C');
        presentationForms.put(67236, '\uFB6D');
        presentationForms.put(198310, '\uFB6E');
        presentationForms.put(132774, '\uFB6F');
        presentationForms.put(1702, '\uFB70');
        presentationForms.put(67238, '\uFB71');
        presentationForms.put(198276, '\uFB72');
        presentationForms.put(132740, '\uFB73');
        presentationForms.put(1668, '\uFB74');
        presentationForms.put(67204, '\uFB75');
        presentationForms.put(198275, '\uFB76');
        presentationForms.put(132739, '\uFB77');
        presentationForms.put(1667, '\uFB78');
        presentationForms.put(67203, '\uFB79');
        presentationForms.put(198278, '\uFB7A');
        presentationForms.put(132742, '\uFB7B');
        presentationForms.put(1670, '\uFB7C');
        presentationForms.put(67206, '\uFB7D');
        presentationForms.put(198279, '\uFB7E');
        presentationForms.put(132743, '\uFB7F');
        presentationForms.put(1671, '\uFB80');
        presentationForms.put(67207, '\uFB81');
        // 198285 = 196608 + 1677 and 132749 = 131072 + 1677 give base 1677 only stages 3 and 2, so
        // lookupPresentationForm(1677, 0) misses and returns 1677 unchanged.
        presentationForms.put(198285, '\uFB82');
        presentationForms.put(132749, '\uFB83');
        presentationForms.put(198284, '\uFB84');
        presentationForms.put(132748, '\uFB85');
        presentationForms.put(198286, '\uFB86');
        presentationForms.put(132750, '\uFB87');
        presentationForms.put(198280, '\uFB88');
        presentationForms.put(132744, '\uFB89');
        presentationForms.put(198296, '\uFB8A');
        presentationForms.put(132760, '\uFB8B');
        presentationForms.put(198289, '\uFB8C');
        presentationForms.put(132753, '\uFB8D');
        presentationForms.put(198313, '\uFB8E');
        presentationForms.put(132777, '\uFB8F');
        presentationForms.put(1705, '\uFB90');
        presentationForms.put(67241, '\uFB91');
        presentationForms.put(198319, '\uFB92');
        presentationForms.put(132783, '\uFB93');
        presentationForms.put(1711, '\uFB94');
        presentationForms.put(67247, '\uFB95');
        presentationForms.put(198323, '\uFB96');
        presentationForms.put(132787, '\uFB97');
        presentationForms.put(1715, '\uFB98');
        presentationForms.put(67251, '\uFB99');
        presentationForms.put(198321, '\uFB9A');
        presentationForms.put(132785, '\uFB9B');
        presentationForms.put(1713, '\uFB9C');
        presentationForms.put(67249, '\uFB9D');
        presentationForms.put(198330, '\uFB9E');
        presentationForms.put(132794, '\uFB9F');
        presentationForms.put(198331, '\uFBA0');
        presentationForms.put(132795, '\uFBA1');
        presentationForms.put(1723, '\uFBA2');
        presentationForms.put(67259, '\uFBA3');
        presentationForms.put(198336, '\uFBA4');
        presentationForms.put(132800, '\uFBA5');
        presentationForms.put(198337, '\uFBA6');
        presentationForms.put(132801, '\uFBA7');
        presentationForms.put(1729, '\uFBA8');
        presentationForms.put(67265, '\uFBA9');
        presentationForms.put(198334, '\uFBAA');
        presentationForms.put(132798, '\uFBAB');
        presentationForms.put(1726, '\uFBAC');
        presentationForms.put(67262, '\uFBAD');
        presentationForms.put(198354, '\uFBAE');
        presentationForms.put(132818, '\uFBAF');
        presentationForms.put(198355, '\uFBB0');
        presentationForms.put(132819, '\uFBB1');
        presentationForms.put(198317, '\uFBD3');
        presentationForms.put(132781, '\uFBD4');
        presentationForms.put(1709, '\uFBD5');
        presentationForms.put(67245, '\uFBD6');
        presentationForms.put(198343, '\uFBD7');
        presentationForms.put(132807, '\uFBD8');
        presentationForms.put(198342, '\uFBD9');
        presentationForms.put(132806, '\uFBDA');
        presentationForms.put(198344, '\uFBDB');
        presentationForms.put(132808, '\uFBDC');
        // 198263 is base 1655 at stage 3 and is the only key for that base, so every other stage
        // for 1655 returns 1655 itself.
        presentationForms.put(198263, '\uFBDD');
        presentationForms.put(198347, '\uFBDE');
        presentationForms.put(132811, '\uFBDF');
        presentationForms.put(198341, '\uFBE0');
        presentationForms.put(132805, '\uFBE1');
        presentationForms.put(198345, '\uFBE2');
        presentationForms.put(132809, '\uFBE3');
        presentationForms.put(198352, '\uFBE4');
        presentationForms.put(132816, '\uFBE5');
        presentationForms.put(1744, '\uFBE6');
        presentationForms.put(67280, '\uFBE7');
        // 1609 and 67145 are base 1609 at stages 0 and 1; its stage 3 and 2 keys, 198217 and
        // 132681, come much further down, so the keys of one base need not sit together.
        presentationForms.put(1609, '\uFBE8');
        presentationForms.put(67145, '\uFBE9');
        presentationForms.put(198348, '\uFBFC');
        presentationForms.put(132812, '\uFBFD');
        presentationForms.put(1740, '\uFBFE');
        presentationForms.put(67276, '\uFBFF');
        // 198177 = 196608 + 1569 gives base 1569 a stage 3 form only; joiningType puts 1569 in its
        // excluded set and returns 4 for it.
        presentationForms.put(198177, '\uFE80');
        presentationForms.put(198178, '\uFE81');
        presentationForms.put(132642, '\uFE82');
        presentationForms.put(198179, '\uFE83');
        presentationForms.put(132643, '\uFE84');
        presentationForms.put(198180, '\uFE85');
        presentationForms.put(132644, '\uFE86');
        presentationForms.put(198181, '\uFE87');
        presentationForms.put(132645, '\uFE88');
        presentationForms.put(198182, '\uFE89');
        presentationForms.put(132646, '\uFE8A');
        // Base 1574 is the first here with all four stages: 1574 for stage 0 and 67110 = 65536 +
        // 1574 for stage 1 follow its stage 3 and 2 keys; joiningType gives 1574 the code 2, while
        // 1570 to 1573 above have only stage 3 and 2 keys and get 0.
        presentationForms.put(1574, '\uFE8B');
        presentationForms.put(67110, '\uFE8C');
        presentationForms.put(198183, '\uFE8D');
        presentationForms.put(132647, '\uFE8E');
        presentationForms.put(198184, '\uFE8F');
        presentationForms.put(132648, '\uFE90');
        presentationForms.put(1576, '\uFE91');
        presentationForms.put(67112, '\uFE92');
        presentationForms.put(198185, '\uFE93');
        presentationForms.put(132649, '\uFE94');
        presentationForms.put(198186, '\uFE95');
        presentationForms.put(132650, '\uFE96');
        presentationForms.put(1578, '\uFE97');
        presentationForms.put(67114, '\uFE98');
        presentationForms.put(198187, '\uFE99');
        presentationForms.put(132651, '\uFE9A');
        presentationForms.put(1579, '\uFE9B');
        presentationForms.put(67115, '\uFE9C');
        presentationForms.put(198188, '\uFE9D');
        presentationForms.put(132652, '\uFE9E');
        presentationForms.put(1580, '\uFE9F');
        presentationForms.put(67116, '\uFEA0');
        presentationForms.put(198189, '\uFEA1');
        presentationForms.put(132653, '\uFEA2');
        presentationForms.put(1581, '\uFEA3');
        presentationForms.put(67117, '\uFEA4');
        presentationForms.put(198190, '\uFEA5');
        presentationForms.put(132654, '\uFEA6');
        presentationForms.put(1582, '\uFEA7');
        presentationForms.put(67118, '\uFEA8');
        presentationForms.put(198191, '\uFEA9');
        presentationForms.put(132655, '\uFEAA');
        presentationForms.put(198192, '\uFEAB');
        presentationForms.put(132656, '\uFEAC');
        // Base 1585 has only its stage 3 key (198193 = 196608 + 1585) and stage 2 key (132657 =
        // 131072 + 1585), and joiningType gives it 0 through the 1583 to 1586 range.
        presentationForms.put(198193, '\uFEAD');
        presentationForms.put(132657, '\uFEAE');
        presentationForms.put(198194, '\uFEAF');
        presentationForms.put(132658, '\uFEB0');
        presentationForms.put(198195, '\uFEB1');
        presentationForms.put(132659, '\uFEB2');
        presentationForms.put(1587, '\uFEB3');
        presentationForms.put(67123, '\uFEB4');
        presentationForms.put(198196, '\uFEB5');
        presentationForms.put(132660, '\uFEB6');
        presentationForms.put(1588, '\uFEB7');
        presentationForms.put(67124, '\uFEB8');
        presentationForms.put(198197, '\uFEB9');
        presentationForms.put(132661, '\uFEBA');
        presentationForms.put(1589, '\uFEBB');
        presentationForms.put(67125, '\uFEBC');
        presentationForms.put(198198, '\uFEBD');
        presentationForms.put(132662, '\uFEBE');
        presentationForms.put(1590, '\uFEBF');
        presentationForms.put(67126, '\uFEC0');
        presentationForms.put(198199, '\uFEC1');
        presentationForms.put(132663, '\uFEC2');
        presentationForms.put(1591, '\uFEC3');
        presentationForms.put(67127, '\uFEC4');
        presentationForms.put(198200, '\uFEC5');
        presentationForms.put(132664, '\uFEC6');
        presentationForms.put(1592, '\uFEC7');
        presentationForms.put(67128, '\uFEC8');
        presentationForms.put(198201, '\uFEC9');
        presentationForms.put(132665, '\uFECA');
        presentationForms.put(1593, '\uFECB');
        presentationForms.put(67129, '\uFECC');
        presentationForms.put(198202, '\uFECD');
        presentationForms.put(132666, '\uFECE');
        presentationForms.put(1594, '\uFECF');
        presentationForms.put(67130, '\uFED0');
        presentationForms.put(198209, '\uFED1');
        presentationForms.put(132673, '\uFED2');
        presentationForms.put(1601, '\uFED3');
        presentationForms.put(67137, '\uFED4');
        presentationForms.put(198210, '\uFED5');
        presentationForms.put(132674, '\uFED6');
        presentationForms.put(1602, '\uFED7');
        presentationForms.put(67138, '\uFED8');
        presentationForms.put(198211, '\uFED9');
        presentationForms.put(132675, '\uFEDA');
        presentationForms.put(1603, '\uFEDB');
        presentationForms.put(67139, '\uFEDC');
        presentationForms.put(198212, '\uFEDD');
        presentationForms.put(132676, '\uFEDE');
        presentationForms.put(1604, '\uFEDF');
        presentationForms.put(67140, '\uFEE0');
        presentationForms.put(198213, '\uFEE1');
        presentationForms.put(132677, '\uFEE2');
        presentationForms.put(1605, '\uFEE3');
        presentationForms.put(67141, '\uFEE4');
        presentationForms.put(198214, '\uFEE5');
        presentationForms.put(132678, '\uFEE6');
        presentationForms.put(1606, '\uFEE7');
        presentationForms.put(67142, '\uFEE8');
        presentationForms.put(198215, '\uFEE9');
        presentationForms.put(132679, '\uFEEA');
        presentationForms.put(1607, '\uFEEB');
        presentationForms.put(67143, '\uFEEC');
        presentationForms.put(198216, '\uFEED');
        presentationForms.put(132680, '\uFEEE');
        presentationForms.put(198217, '\uFEEF');
        presentationForms.put(132681, '\uFEF0');
        presentationForms.put(198218, '\uFEF1');
        presentationForms.put(132682, '\uFEF2');
        // Base 1610 ends the table with stages 0 and 1 (67146 = 65536 + 1610), after 198218 and
        // 132682 gave its stages 3 and 2.
        presentationForms.put(1610, '\uFEF3');
        presentationForms.put(67146, '\uFEF4');
    }

    static char lookupPresentationForm(char ch, int stage) {
        char match = presentationForms.get((stage << 16) | ch);
        // When IntCharMap.isMissing reports no entry, ch comes back unchanged; this covers any
        // stage without keys, such as 4, since every key is below 4 << 16 = 262144.
        return !IntCharMap.isMissing(match) ? match : ch;
    }

    /**
     * Returns one of the codes 0, 2, 3, 4 or 5, fixed by the character code alone or, for
     * characters that no range lists, by its CharTypes category.
     */
    static int joiningType(char ch) {
        // 4 is the result for every character that neither a branch nor the category check below
        // changes.
        int jt = 4;

        // Characters 1536 to 1539, 1544, 1547 and 1569 skip the whole chain and get 4 through the
        // final else; e.g. 1537 never reaches the range tests.
        if ((ch < 1536 || ch > 1539) && ch != 1544 && ch != 1547 && ch != 1569) {
            // The ranges rise and do not overlap, so at most one branch matches: 1574 gets 2, 1600
            // gets 3, and 1648, in the gap between 1647 and 1649, falls to the category check;
            // 1652 and 1757 are set to 4 here, which keeps them from the category check.
            if (ch >= 1570 && ch <= 1573)
                jt = 0;
            else if (ch == 1574)
                jt = 2;
            else if (ch == 1575)
                jt = 0;
            else if (ch == 1576)
                jt = 2;
            else if (ch == 1577)
                jt = 0;
            else if (ch >= 1578 && ch <= 1582)
                jt = 2;
            else if (ch >= 1583 && ch <= 1586)
                jt = 0;
            else if (ch >= 1587 && ch <= 1599)
                jt = 2;
            else if (ch == 1600)
                jt = 3;
            else if (ch >= 1601 && ch <= 1607)
                jt = 2;
            else if (ch == 1608)
                jt = 0;
            else if (ch >= 1609 && ch <= 1610)
                jt = 2;
            else if (ch >= 1646 && ch <= 1647)
                jt = 2;
            else if (ch >= 1649 && ch <= 1651)
                jt = 0;
            else if (ch == 1652)
                jt = 4;
            else if (ch >= 1653 && ch <= 1655)
                jt = 0;
            else if (ch >= 1656 && ch <= 1671)
                jt = 2;
            else if (ch >= 1672 && ch <= 1689)
                jt = 0;
            else if (ch >= 1690 && ch <= 1727)
                jt = 2;
            else if (ch == 1728)
                jt = 0;
            else if (ch >= 1729 && ch <= 1730)
                jt = 2;
            else if (ch >= 1731 && ch <= 1739)
                jt = 0;
            else if (ch == 1740)
                jt = 2;
            else if (ch == 1741)
                jt = 0;
            else if (ch == 1742)
                jt = 2;
            else if (ch == 1743)
                jt = 0;
            else if (ch >= 1744 && ch <= 1745)
                jt = 2;
            else if (ch >= 1746 && ch <= 1747)
                jt = 0;
            else if (ch == 1749)
                jt = 0;
            else if (ch == 1757)
                jt = 4;
            else if (ch >= 1774 && ch <= 1775)
                jt = 0;
            else if (ch >= 1786 && ch <= 1788)
                jt = 2;
            else if (ch == 1791)
                jt = 2;
            else if (ch == 1808)
                jt = 0;
            else if (ch >= 1810 && ch <= 1812)
                jt = 2;
            else if (ch >= 1813 && ch <= 1817)
                jt = 0;
            else if (ch >= 1818 && ch <= 1821)
                jt = 2;
            else if (ch == 1822)
                jt = 0;
            else if (ch >= 1823 && ch <= 1831)
                jt = 2;
            else if (ch == 1832)
                jt = 0;
            else if (ch == 1833)
                jt = 2;
            else if (ch == 1834)
                jt = 0;
            else if (ch == 1835)
                jt = 2;
            else if (ch == 1836)
                jt = 0;
            else if (ch >= 1837 && ch <= 1838)
                jt = 2;
            else if (ch == 1839)
                jt = 0;
            else if (ch == 1869)
                jt = 0;
            else if (ch >= 1870 && ch <= 1880)
                jt = 2;
            else if (ch >= 1881 && ch <= 1883)
                jt = 0;
            else if (ch >= 1884 && ch <= 1898)
                jt = 2;
            else if (ch >= 1899 && ch <= 1900)
                jt = 0;
            else if (ch >= 1901 && ch <= 1904)
                jt = 2;
            else if (ch == 1905)
                jt = 0;
            else if (ch == 1906)
                jt = 2;
            else if (ch >= 1907 && ch <= 1908)
                jt = 0;
            else if (ch >= 1909 && ch <= 1911)
                jt = 2;
            else if (ch >= 1912 && ch <= 1913)
                jt = 0;
            else if (ch >= 1914 && ch <= 1919)
                jt = 2;
            else if (ch >= 1994 && ch <= 2026)
                jt = 2;
            else if (ch == 2042)
                jt = 3;
            else if (ch == 8205)
                jt = 3;
            else {
                // Only characters outside every listed range reach this point, including all codes
                // below 1536 and those above 1919 other than 1994 to 2026, 2042 and 8205.
                int gcat = CharTypes.category(ch);
                // Categories 5, 7 and 26 give the code 5; any other category keeps the default 4.
                if (gcat == 5 || gcat == 7 || gcat == 26)
                    jt = 5;
            }
        } else
            jt = 4;

        // e.g. ch 8205 returns 3 without a category lookup, the same code as 1600 and 2042.
        return jt;
    }
}
