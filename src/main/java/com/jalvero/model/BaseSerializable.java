package com.jalvero.model;

import java.io.Serializable;

/**
 * Base of the beans that travel in intents and bundles.
 */
public class BaseSerializable implements Serializable {
}
