// Stand-in for AgentWebX5 2.0.0 (com.just.agentwebX5, not served here): the interface WebLifeCycle, with only the members the app calls.
package com.just.agentwebX5;

/** Passes the host's lifecycle to the web view. */
public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
