package com.jalmetro.airtouch;

/**
 * Only the type of WifiMainActivity's unused wifiConnect field.
 */
public class WifiConnect {
}
