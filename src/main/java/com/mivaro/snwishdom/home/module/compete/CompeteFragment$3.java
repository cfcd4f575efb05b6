package com.mivaro.snwishdom.home.module.compete;

class CompeteFragment$3 implements CompeteDrawerLayoutHelper.OnCheckedCallback {
   final CompeteFragment fragment;

   CompeteFragment$3(CompeteFragment fragment) {
      this.fragment = fragment;
   }
}
