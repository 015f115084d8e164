package io.nn.neun;

/** Posted on the event bus after a channel, movie or series was added to or removed from the favourites. */
public class FavouriteChangedEvent {
}
