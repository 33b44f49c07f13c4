// Stand-in for the GrowthYourApp SDK, an outside service that this machine can't reach:
// Init always answers onFailure().
package com.growthyourapp.sdk;

import android.content.Context;

public class GYASDK {

    public void Init(Context context, IResponseResult result) {
        result.onFailure();
    }
}
