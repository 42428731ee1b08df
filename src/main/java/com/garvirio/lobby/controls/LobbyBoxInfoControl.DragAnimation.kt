package com.garvirio.lobby.controls
