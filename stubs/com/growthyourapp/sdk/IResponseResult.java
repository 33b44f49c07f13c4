// Stand-in for the GrowthYourApp SDK's result callback.
package com.growthyourapp.sdk;

public interface IResponseResult {

    void onSuccess();

    void onFailure();
}
