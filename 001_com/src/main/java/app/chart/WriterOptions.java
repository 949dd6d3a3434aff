package app.chart;

/**
 * Holds a writer's render profile, which is never null, and a quality setting from 0 to 100 that
 * defaults to 95.
 */
public class WriterOptions
		extends ConfigHolder
{
	private RenderOptions2 profile = new RenderOptions2();
	private int quality = 95;

	public RenderOptions2 getProfile()
	{
		return this.profile;
	}

	public void setQuality(int value)
	{
		// Both bounds are inclusive, so 0 and 100 are accepted and 101 is rejected.
		if ((value < 0) || (value > 100)) {
			throw new IllegalArgumentException("value");
		}
		this.quality = value;
	}

	public void setProfile(RenderOptions2 profile)
	{
		// A null profile is replaced by a fresh default.
		this.profile = (profile == null ? new RenderOptions2() : profile);
	}

	public int getQuality()
	{
		return this.quality;
	}
}
