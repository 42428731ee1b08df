package app.room

/** The room factory of the ordinary game rooms. */
class DefaultRoomFactory : RoomFactory
