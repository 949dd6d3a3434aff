package com.solteto.writer;

/**
 * Represents color scheme settings for a document.
 */
class ColorScheme extends StyleBase {
   /** The text color. */
   private String textColor;
   /** The link color. */
   private String linkColor;
   /** The visited link color. */
   private String visitedColor;
   /** The active link color. */
   private String activeColor;
   /** The hover link color. */
   private String hoverColor;
   /** The header color. */
   private String headerColor;
   /** The footer color. */
   private String footerColor;
   /** The page background color. */
   private String pageColor = "#ffffff";
   /** The margin background color. */
   private String marginColor = "#ffffff";

   /**
    * Returns the text color.
    *
    * @return the text color value
    */
   String getTextColor() {
      // The text, link, visited, active, hover, header and footer colors are null until set. Only
      // the page and margin colors start with a value.
      return textColor;
   }

   /**
    * Sets the text color.
    *
    * @param color the text color value
    */
   void setTextColor(String color) {
      textColor = color;
   }

   /**
    * Returns the link color.
    *
    * @return the link color value
    */
   String getLinkColor() {
      return linkColor;
   }

   /**
    * Sets the link color.
    *
    * @param color the link color value
    */
   void setLinkColor(String color) {
      linkColor = color;
   }

   /**
    * Returns the visited link color.
    *
    * @return the visited link color value
    */
   String getVisitedColor() {
      return visitedColor;
   }

   /**
    * Sets the visited link color.
    *
    * @param color the visited link color value
    */
   void setVisitedColor(String color) {
      visitedColor = color;
   }

   /**
    * Returns the active link color.
    *
    * @return the active link color value
    */
   String getActiveColor() {
      return activeColor;
   }

   /**
    * Sets the active link color.
    *
    * @param color the active link color value
    */
   void setActiveColor(String color) {
      activeColor = color;
   }

   /**
    * Returns the hover link color.
    *
    * @return the hover link color value
    */
   String getHoverColor() {
      return hoverColor;
   }

   /**
    * Sets the hover link color.
    *
    * @param color the hover link color value
    */
   void setHoverColor(String color) {
      hoverColor = color;
   }

   /**
    * Returns the page background color.
    *
    * @return the page color value
    */
   String getPageColor() {
      // Starts as "#ffffff". Colors are stored as given without format checks, and
      // setPageColor(null) makes this return null instead of the default.
      return pageColor;
   }

   /**
    * Sets the page background color.
    *
    * @param color the page color value
    */
   void setPageColor(String color) {
      pageColor = color;
   }

   /**
    * Returns the margin background color.
    *
    * @return the margin color value
    */
   String getMarginColor() {
      // Starts as "#ffffff" and is independent of the page color; changing one never changes the
      // other.
      return marginColor;
   }

   /**
    * Sets the margin background color.
    *
    * @param color the margin color value
    */
   void setMarginColor(String color) {
      marginColor = color;
   }

   /**
    * Returns the header color.
    *
    * @return the header color value
    */
   String getHeaderColor() {
      return headerColor;
   }

   /**
    * Sets the header color.
    *
    * @param color the header color value
    */
   void setHeaderColor(String color) {
      headerColor = color;
   }

   /**
    * Returns the footer color.
    *
    * @return the footer color value
    */
   String getFooterColor() {
      return footerColor;
   }

   /**
    * Sets the footer color.
    *
    * @param color the footer color value
    */
   void setFooterColor(String color) {
      footerColor = color;
   }
}
