/*
 * Resolver for a single list item that routes content into one of two child targets of the
 * ListItem: a Label for block text and a ListBody for other text, each created and added on first
 * use. Annotations become named elements inside the chosen target; plain text becomes a sink on
 * that target. ListHandler passes in the item that ListLevelTracker made for the current line.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListBody;
import app.chart.ElementTarget;
import app.chart.Label;
import app.chart.ListItem;
import app.chart.NamedElement;

class LazyTargetHandler implements Resolver2
{
    private DocContext context;
    /**
     * Receives both child targets, in the order in which they are first needed.
     */
    private ListItem container;
    /**
     * Stays null until the first block text or annotation arrives.
     */
    private Label primaryTarget;
    private ListBody secondaryTarget;

    public LazyTargetHandler(DocContext context, ListItem container)
    {
        this.context = context;
        this.container = container;
    }

    @Override
    public ValueSource open(AnnotationNode annotation) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The target is chosen before the field is built, so a first annotation also creates and
        // attaches its target.
        ElementTarget target = this.targetFor(annotation);
        NamedElement field = TokenMapper.fromAnnotation(annotation);
        target.add(field);
        // The sink adds an empty text element inside the field when its value is taken.
        return new TextSink(field, "");
    }

    @Override
    public ValueSource openWith(TextBase text) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The looked-up string depends only on the text's length; it goes to whichever target the
        // text's kind selects.
        return new TextSink(this.targetFor(text), ValueMaps.lookupLocaleName(text.getLength(), true));
    }

    // Both targets are created on first use and added to the container.
    private ElementTarget targetFor(TextBase text) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        ElementTarget target;

        if (text.isBlock())
        {
            if (this.primaryTarget == null)
            {
                this.primaryTarget = new Label();
                this.container.add(this.primaryTarget);
            }

            target = this.primaryTarget;
        }
        else
        {
            if (this.secondaryTarget == null)
            {
                this.secondaryTarget = new ListBody();
                // Whichever child is needed first is added to the container first, so their order
                // follows the content.
                this.container.add(this.secondaryTarget);
            }

            target = this.secondaryTarget;
        }

        return target;
    }
}
