package com.mivaro.snwishdom.home.module.cockpit;

class HouseFragment$3 implements HouseDrawerLayoutHelper.OnCheckedCallback {
   final HouseFragment fragment;

   HouseFragment$3(HouseFragment fragment) {
      this.fragment = fragment;
   }
}
