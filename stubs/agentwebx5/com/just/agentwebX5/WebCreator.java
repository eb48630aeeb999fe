// Stand-in for AgentWebX5 2.0.0 (com.just.agentwebX5, not served here): the interface WebCreator, with only the members the app calls.
package com.just.agentwebX5;

import com.tencent.smtt.sdk.WebView;

/** Gives the web view that AgentWebX5 created. */
public interface WebCreator {
    WebView get();
}
