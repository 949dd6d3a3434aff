/*
 * Converts values in one of seven numbered unit types using a horizontal resolution that defaults
 * to 96. It applies the same conversion to all four edges of a rectangle.
 */
package app.chart;

class DpiScaler
{
    private double horizontalDpi = 96;
    private double verticalDpi = 96;

    public double convertUnits( double unit, int unitType )
    {
        double result;
        switch ( unitType )
        {
            // Any type outside 0 to 6 throws, so callers must pass only those codes.
            default:
                throw new IllegalArgumentException( "Parameter name: unitType" );
            // Types 0, 1 and 2 all return the value unchanged.
            case 0:
                result = unit;
                break;
            case 1:
            case 2:
                result = unit;
                break;
            case 3:
                result = Units.pointsToPixelsAtDpi( unit, horizontalDpi );
                break;
            case 4:
                result = Units.scaleBy( unit, horizontalDpi );
                break;
            case 5:
                // Type 5 divides by 300 first, so 600 becomes 2, then applies the same
                // point-to-pixel step as type 3.
                result = unit / 300.0;
                result = Units.pointsToPixelsAtDpi( result, horizontalDpi );
                break;
            case 6:
                result = Units.millimetersFromDpi( unit, horizontalDpi );
                break;
        }
        return result;
    }

    public FloatRect convertRect( FloatRect rect, int unitType )
    {
        // Each edge is converted with the same unit type and narrowed to float. The method returns
        // the rectangle built from the converted edges.
        rect = FloatRect.fromBounds(
                (float)convertUnits( rect.getLeft(), unitType ),
                (float)convertUnits( rect.getTop(), unitType ),
                (float)convertUnits( rect.getRight(), unitType ),
                (float)convertUnits( rect.getBottom(), unitType ) );
        return rect;
    }

    public void setHorizontalDpi( double dpi )
    {
        this.horizontalDpi = dpi;
    }

    public void setVerticalDpi( double dpi )
    {
        this.verticalDpi = dpi;
    }
}
