// Stand-in for the Regula Document Reader SDK (not on Maven Central): scanner configuration.
package com.regula.documentreader.api.config;

/**
 * Names the recognition scenario; the stand-in reads nothing (its scanner never opens, the reader
 * being unlicensed), so the scenario is only kept.
 */
public class ScannerConfig {
    private final String scenario;

    private ScannerConfig(String scenario) {
        this.scenario = scenario;
    }

    public static class Builder {
        private final String scenario;

        public Builder(String scenario) {
            this.scenario = scenario;
        }

        public ScannerConfig build() {
            return new ScannerConfig(scenario);
        }
    }
}
