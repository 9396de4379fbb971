/*
 * An empty AppCompatActivity subclass that adds no behavior.
 */
package com.rensavio.feature_devicemanager;

import androidx.appcompat.app.AppCompatActivity;

public class TestFragmentActvity extends AppCompatActivity {
}
