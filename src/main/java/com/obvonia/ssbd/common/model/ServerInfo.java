package com.obvonia.ssbd.common.model;

/**
 * A gateway entry of the core's serverInfoDict, keyed by name.
 */
public class ServerInfo {
}
