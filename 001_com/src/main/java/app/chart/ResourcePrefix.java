package app.chart;

/**
 * The dictionary key of a resource type and the prefix of its resource names.
 */
class ResourcePrefix
{
    final String name;
    final String prefix;

    ResourcePrefix(String name, String prefix)
    {
        this.name = name;
        this.prefix = prefix;
    }
}
