/*
 * Shared parser for the room broadcasts that carry a room snapshot; subclasses supply only the
 * route name.
 */
package com.netease.pangu.werewolf.service.method.room.broadcast;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.AvatarUser;

public abstract class RoomSnapshot extends RpcResponse {

    private long ownerId;
    private int roomId;
    private int maxSize;
    private int count;
    private int state;
    private AvatarUser avatar;
    private long avatarId;
    private int position;

    @Override
    public void unpackResults(DataMap data) {
        // Each field is read by a fixed key: the room id comes from "id", and the avatar is built
        // from the nested "avatar" map by AvatarUser.unpack.
        ownerId = data.getLong("ownerId");
        roomId = data.getInt("id");
        maxSize = data.getInt("maxSize");
        count = data.getInt("count");
        state = data.getInt("state");
        avatar = AvatarUser.unpack(data.getMap("avatar"));
        avatarId = data.getLong("avatarId");
        position = data.getInt("position");
    }
}
