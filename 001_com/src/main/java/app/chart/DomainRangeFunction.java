/*
 * Base for PDF function objects that carry an input count, an output count and their /Domain and
 * /Range arrays. The constructor checks both arrays before storing them, and writeBody writes
 * /FunctionType, /Domain and /Range before whatever the base entry writes.
 */
package app.chart;

import java.io.IOException;

abstract class DomainRangeFunction extends PdfEntry
{
    private int inputs;
    private int outputs;
    private float[] domain;
    private float[] range;

    DomainRangeFunction(
        PdfDocument context,
        int inputs,
        int outputs,
        float[] domain,
        float[] range)
    {
        super(context);

        this.inputs = inputs;
        this.outputs = outputs;

        validateRange(domain, getInputs());
        this.domain = domain;

        validateRange(range, getOutputs());
        this.range = range;
    }

    /**
     * Requires the length to be a multiple of components, and each pair at 2i and 2i+1 to have min
     * no greater than max. For example, one input with [0, 1] passes, while [1, 0] throws.
     */
    private static void validateRange(
        float[] range,
        int components)
    {
        if ((range.length % components) != 0)
        {
            throw new IllegalArgumentException("Incorrect array dimension.");
        }

        for (int i = 0; i < components; i++)
        {
            if (range[i * 2] > range[(i * 2) + 1])
            {
                throw new IllegalArgumentException("Min is greater than Max.");
            }
        }
    }

    protected abstract int getFunctionType();

    @Override
    void writeBody(XrefTable output)
        throws IOException
    {
        output.writeNamedInt("/FunctionType", getFunctionType());
        output.writeNamedReals("/Domain", domain);
        output.writeNamedReals("/Range", range);
        super.writeBody(output);
    }

    int getInputs()
    {
        return inputs;
    }

    int getOutputs()
    {
        return outputs;
    }
}
