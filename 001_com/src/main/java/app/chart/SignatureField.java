package app.chart;

/**
 * The signature field of a form, listed last in the form's /Fields under its name.
 */
class SignatureField
{
    private String name;

    SignatureField(String name)
    {
        this.name = name;
    }

    String getName()
    {
        return name;
    }
}
