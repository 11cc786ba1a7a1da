/*
 * Wraps a List of FriendDTO.FriendUIDTO entries in a single list field.
 */
package ru.pelnetor.hto.android.dto;

import java.util.List;

public class FriendsListHolderDTO
{
    public List<FriendDTO.FriendUIDTO> list;
}
