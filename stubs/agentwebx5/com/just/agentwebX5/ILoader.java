// Stand-in for AgentWebX5 2.0.0 (com.just.agentwebX5, not served here): the interface ILoader, with only the members the app calls.
package com.just.agentwebX5;

/** Loads a URL into the web view, with the builder's extra HTTP headers. */
public interface ILoader {
    void loadUrl(String url);
}
