package app.sampling;

import com.alibaba.android.arouter.utils.MapUtils;

public class DeviceIdentity {
  public int count;
  public String userId;
  public String deviceToken;

  /**
   * userId must pass MapUtils.isNotEmpty before equals runs, and must match deviceToken exactly.
   */
  public boolean isSameDevice() {
    return MapUtils.isNotEmpty(userId) && userId.equals(deviceToken);
  }
}
