package app.room

/** What a game room's chat builds its room views with. */
interface RoomFactory
