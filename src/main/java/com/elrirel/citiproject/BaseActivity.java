/*
 * Plain AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.elrirel.citiproject;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
