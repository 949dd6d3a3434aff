/*
 * Holds the latitude, longitude and revolution angles of a rotation; each is set separately and
 * stays null until set.
 */
package app.chart;

class CameraRotation {
    private Angle latitude;
    private Angle longitude;
    private Angle revolution;

    void setLatitude(Angle latitude) {
        this.latitude = latitude;
    }

    void setLongitude(Angle longitude) {
        this.longitude = longitude;
    }

    void setRevolution(Angle revolution) {
        this.revolution = revolution;
    }
}
