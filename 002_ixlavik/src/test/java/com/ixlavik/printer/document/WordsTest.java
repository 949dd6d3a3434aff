package com.ixlavik.printer.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Canvas;
import android.graphics.Point;

/** The app's own path to the library: DexLoader and Words over assets/words.apk. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {

	@Test
	public void loadsTheLibraryFromAssetsInsideTheSandbox() {
		DexLoader loader = new DexLoader(RuntimeEnvironment.getApplication(), "words.apk");
		Method render = loader.getMethod("render", new Class<?>[] {Object.class, int.class, Canvas.class, float.class});
		assertNotNull(render);
		assertEquals("com.ixlavik.lib.words.MainActivity", render.getDeclaringClass().getName());
		// linked against the sandbox's android.graphics, as the app's own classes are
		assertSame(Canvas.class.getClassLoader(), render.getDeclaringClass().getClassLoader());

		// no document open: the facade answers 0 pages of size (0, 0)
		Words words = new Words();
		assertEquals(0, words.getPageCount());
		assertEquals(new Point(0, 0), words.getPageSize(0, 96));
	}
}
