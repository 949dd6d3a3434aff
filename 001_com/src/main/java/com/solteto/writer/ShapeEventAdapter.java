/*
 * Passes each embedded-resource event to an ItemHandler as an OutputDescriptor built from the
 * resource's file name and URI, then copies the handler's choices back. The name, stream and
 * shared flag are always copied; the URI only when the descriptor is flagged. With no handler, the
 * event is left unchanged.
 */
package com.solteto.writer;

import app.chart.EmbeddedResource;
import app.chart.EventListener;

/**
 * Adapts an <see cref="ItemHandler"/> to <see cref="EventListener"/>.
 */
class ShapeEventAdapter implements EventListener
{
    private ItemHandler listener;
    private Document2 document;

    ShapeEventAdapter(Document2 document, ItemHandler listener)
    {
        this.document = document;
        this.listener = listener;
    }

    @Override
    public void onEvent(EmbeddedResource args)
    {
        if (listener != null)
        {
            OutputDescriptor message = new OutputDescriptor(document, args.getFileName(), args.getFileUri());
            listener.process(message);

            args.setFileName(message.getName());
            if (message.isFlagged())
                args.setFileUri(message.getValue());

            args.setStream(message.getStream());
            args.setShared(message.isEnabled());
        }
    }
}
