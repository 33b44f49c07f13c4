/*
 * Activity whose creation only delegates to the AppCompat superclass, setting no layout or state.
 */
package com.ralmerex.restapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GetVideoData extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
