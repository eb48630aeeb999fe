/*
 * Stores a String through ConfigStore, overriding none of its members.
 */
package com.syneren.templateproject.datasource.local

import app.config2.ConfigStore

class UserNameConfig : ConfigStore<String>() {

}
