/*
 * Empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.elrirel.citiproject.ui.chatui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
