package com.solteto.writer;

/**
 * Class that filters nodes based on a node type.
 */
class NodeTypeFilter extends RangeFilter {

    private int[] typeCodes;
    private boolean validate_inline;
    private int typeCode =0;

    public NodeTypeFilter(int current_type) {
          this.typeCode = current_type;
         // Only typeCode is set at this point, so evaluate takes the single-type branch.
         this.evaluate();

    }

    /**
     * Works out whether all filtered types are inline types.
     */
    private void evaluate() {
        // With a list, every listed type must be inline; an empty list falls back to typeCode.
        if(this.typeCodes!= null && this.typeCodes.length > 0 ) {
            //iterate over all the types and check for inlines if few have a non-inline type.
            for(int i=0; i<this.typeCodes.length; i++) {
                if( !NodeUtils.isInlineType(this.typeCodes[i]) ) {
                        this.validate_inline = false;
                        return;
                }
            }
            this.validate_inline =true;
        }
        else {
            // The wildcard type 0 is not inline, so a filter accepting every node reports false
            // from accepts().
            this.validate_inline = NodeUtils.isInlineType(this.typeCode);
        }
    }

    /**
     * @return true if the filtered types are inline types.
     */
    @Override
    boolean accepts() {
        return validate_inline;
    }


    @Override
    boolean accepts(AbstractNode node) {
        boolean ans=false;
        // With a list, typeCode is ignored and an empty list accepts no node.
        if(this.typeCodes!=null) {
            for(int c : typeCodes ) {
                if( node.getNodeType() == c ) {
                    ans =true;
                    break;
                }
            }
        }
        else {
            if ((node.getNodeType() == typeCode) ||
                    (this.typeCode) ==0)
            {
                //A type of 0 accepts every node.
                ans = true;
            }
        }
        return ans;
    }



}
