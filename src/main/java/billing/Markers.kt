package billing

/** Marker parameter types of the package-private constructors of ConsumeParams and ProductParams. */
class ConsumeParamsMarker private constructor()

class ConsumeBuilderMarker private constructor()

class ProductParamsMarker private constructor()

class ProductBuilderMarker private constructor()
