package jp.co.zallalin.startlib2;

/**
 * A buddy whose presence the app watches. The library watches none, so it carries nothing.
 */
public class MyBuddy {
}
