// Stand-in for Fetch2's configuration, which no registry here serves.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {

    public static class Builder {

        public Builder(Context context) {
        }

        public FetchConfiguration build() {
            return new FetchConfiguration();
        }
    }
}
