/*
 * Parses a room response from one DataMap: the room id, the group details from the nested roomInfo
 * map, and channel data unpacked from the same top-level DataMap.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.bean.ChannelInfo;
import com.netease.pangu.werewolf.service.bean.GroupInfo;

import java.util.Map;

public class RoomInfo {
  private int roomId;
  private GroupInfo roomDetail;
  private ChannelInfo roomExtra;

  public final GroupInfo getRoomDetail() {
    return roomDetail;
  }

  public final ChannelInfo getRoomExtra() {
    return roomExtra;
  }

  public static RoomInfo parse(DataMap data) {
    RoomInfo info = null;
    try {
      info = new RoomInfo();
      info.roomId = data.getInt("roomId");
      // roomInfo is cast to a map before GroupInfo.parse. A value of another type throws
      // ClassCastException, which is caught below.
      info.roomDetail = GroupInfo.parse((Map<String, Object>) data.getObject("roomInfo"));
      info.roomExtra = ChannelInfo.unpack(data);
    } catch (Throwable ex) {
      // Any failure returns null instead of a partly filled room.
      ex.printStackTrace();
      info = null;
    }
    return info;
  }
}
