package app.chart;

class PropertyParent implements PropertySource {
        final PropertyMap owner;
        private PropertyMap parent;

        /**
         * Creates a delegate for the given property list.
         *
         * @param owner
         *            the property list owning this delegate
         * @param props
         *            the parent property list to access
         */
        public PropertyParent(PropertyMap owner, PropertyMap props) {
            this.owner = owner;
            parent = props;
        }

        @Override
        public PropertyStore getState() {
          // Returns the parent's own store rather than a copy; null ends the chain.
          return ((parent != null) ? parent.values : null);
        }
    }
