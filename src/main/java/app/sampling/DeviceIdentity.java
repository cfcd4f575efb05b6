package app.sampling;

import com.alibaba.android.arouter.utils.MapUtils;

public class DeviceIdentity {
  public int count;
  public String userId;
  public String deviceToken;

  /**
   * userId must pass MapUtils.h before equals runs, and must match deviceToken exactly.
   */
  public boolean isSameDevice() {
    return MapUtils.h(userId) && userId.equals(deviceToken);
  }
}
