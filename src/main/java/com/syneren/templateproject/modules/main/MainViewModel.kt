/*
 * View model with no members beyond those inherited from BaseViewModel.
 */
package com.syneren.templateproject.modules.main

import com.syneren.templateproject.base.BaseViewModel

class MainViewModel : BaseViewModel()
