package com.jalvero.ipaydmr.model;

/**
 * The shared registration holder of IPayConstant; nothing reads it yet.
 */
public class IPayQueryRegistration {
}
