/*
 * A color value whose base color is the color that the text source's paragraph gives for the
 * stored preset index. copy duplicates both that index and the attached transforms.
 */
package app.chart;

class PresetHolder extends ColorValue {
    private int preset;

    @Override
    public ColorResolver copy() {
        PresetHolder resolver = new PresetHolder();
        resolver.setPreset(getPreset());
        copyTransformsTo(resolver);
        return resolver;
    }

    @Override
    protected ArgbColor computeBaseColor(TextSource source) {
        ColorResolver paragraph = source.getParagraph(getPreset());
        return paragraph.resolve(source, null);
    }

    public void setPreset(int preset) {
        this.preset = preset;
    }

    public int getPreset() {
        return preset;
    }
}
