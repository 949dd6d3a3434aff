/*
 * Reads an anim XML resource into a tree of Animation objects. loadAnimation opens the parser and
 * turns parse failures into Resources.NotFoundException. createAnimationFromXml walks the elements
 * recursively and adds the children of a set to that set. Any tag other than the five built-in
 * ones is loaded as a class through reflection.
 */
package com.ixlavik.lib.sweetdialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Inflates an anim resource like AnimationUtils, and also accepts elements named by the full
 * class name of an Animation with a (Context, AttributeSet) constructor.
 */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) throws Resources.NotFoundException {
        XmlResourceParser parser = context.getResources().getAnimation(id);
        try {
            // The top call has no parent set, so the result is the last top-level animation read.
            return createAnimationFromXml(context, parser, null, Xml.asAttributeSet(parser));
        } catch (XmlPullParserException | IOException e) {
            Resources.NotFoundException rnf = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(e);
            throw rnf;
        } finally {
            // Closing the parser in finally releases it both on success and on every failure.
            parser.close();
        }
    }

    private static Animation createAnimationFromXml(Context c, XmlPullParser parser, AnimationSet parent, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        Animation anim = null;
        int depth = parser.getDepth();
        int type;
        // The loop ends at the end tag at the starting depth or at the end of the document, so a
        // nested call returns when its set closes.
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("set")) {
                anim = new AnimationSet(c, attrs);
                // The nested call reads the set's children up to the set's end tag and adds each
                // of them to this set.
                createAnimationFromXml(c, parser, (AnimationSet) anim, attrs);
            } else if (name.equals("alpha")) {
                anim = new AlphaAnimation(c, attrs);
            } else if (name.equals("scale")) {
                anim = new ScaleAnimation(c, attrs);
            } else if (name.equals("rotate")) {
                anim = new RotateAnimation(c, attrs);
            } else if (name.equals("translate")) {
                anim = new TranslateAnimation(c, attrs);
            } else {
                try {
                    // The class needs a public (Context, AttributeSet) constructor. A missing
                    // class, a missing constructor or a constructor that throws becomes a
                    // RuntimeException.
                    anim = (Animation) Class.forName(name).getConstructor(Context.class, AttributeSet.class).newInstance(c, attrs);
                } catch (Exception e) {
                    throw new RuntimeException("Unknown animation name: " + name, e);
                }
            }
            if (parent != null) {
                parent.addAnimation(anim);
            }
        }
        return anim;
    }
}
