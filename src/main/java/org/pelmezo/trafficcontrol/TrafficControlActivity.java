package org.pelmezo.trafficcontrol;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the scheduled song of a traffic control alert.
 */
public class TrafficControlActivity extends AppCompatActivity
{
}
