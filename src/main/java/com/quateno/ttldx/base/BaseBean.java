package com.quateno.ttldx.base;

import java.io.Serializable;

/**
 * Base of the app's list beans (filled by Gson, passed in intents).
 */
public class BaseBean implements Serializable {
}
