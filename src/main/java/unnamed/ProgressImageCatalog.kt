/*
 * Builds two read-only lookup tables of weekly header entries, one for pregnancy weeks 4 to 39 and
 * one for postpartum weeks 1 to 24. Each table starts as a list of ImageMetadata whose url holds
 * only a file name. associate then keys every entry by its label and swaps that name for a full
 * address under one fixed base path. Both maps are built once, while the object is initialized on
 * first access, and callers find entries only by their exact label.
 */
package unnamed

/**
 * Header images keyed by label, with each file name turned into a full image URL.
 */
object ProgressImageCatalog {

    /**
     * Labels here use two-digit week numbers, so week four is found only as pregnancy-week-04. The
     * 36 entries run without gaps from week 04 to week 39, and every label is unique, so no entry
     * is overwritten.
     */
    val pregnancyImages : Map<String, ImageMetadata> = listOf(
        ImageMetadata("pregnancy-week-04", "pregnancy-header-04-poppyseed.png", "Your baby is the size of a poppy seed!"),
        ImageMetadata("pregnancy-week-05", "pregnancy-header-05-appleseed.png", "Your baby is the size of an apple seed!"),
        ImageMetadata("pregnancy-week-06", "pregnancy-header-06-pea.png", "Your baby is the size of a pea!"),
        ImageMetadata("pregnancy-week-07", "pregnancy-header-07-blueberry.png", "Your baby is the size of a blueberry!"),
        ImageMetadata("pregnancy-week-08", "pregnancy-header-08-raspberry.png", "Your baby is the size of a raspberry!"),
        ImageMetadata("pregnancy-week-09", "pregnancy-header-09-cherry.png", "Your baby is the size of a cherry!"),
        ImageMetadata("pregnancy-week-10", "pregnancy-header-10-prune.png", "Your baby is the size of a prune!"),
        ImageMetadata("pregnancy-week-11", "pregnancy-header-11-brusselsprout.png", "Your baby is the size of a Brussels sprout!"),
        ImageMetadata("pregnancy-week-12", "pregnancy-header-12-plum.png", "Your baby is the size of a plum!"),
        ImageMetadata("pregnancy-week-13", "pregnancy-header-13-lemon.png", "Your baby is the size of a lemon!"),
        ImageMetadata("pregnancy-week-14", "pregnancy-header-14-nectarine.png", "Your baby is the size of a nectarine!"),
        ImageMetadata("pregnancy-week-15", "pregnancy-header-15-apple.png", "Your baby is the size of an apple!"),
        ImageMetadata("pregnancy-week-16", "pregnancy-header-16-avocado.png", "Your baby is the size of an avocado!"),
        ImageMetadata("pregnancy-week-17", "pregnancy-header-17-pear.png", "Your baby is the size of a pear!"),
        ImageMetadata("pregnancy-week-18", "pregnancy-header-18-sweetpotato.png", "Your baby is the size of a sweet potato!"),
        ImageMetadata("pregnancy-week-19", "pregnancy-header-19-mango.png", "Your baby is the size of a mango!"),
        ImageMetadata("pregnancy-week-20", "pregnancy-header-20-artichoke.png", "Your baby is the size of an artichoke!"),
        ImageMetadata("pregnancy-week-21", "pregnancy-header-21-pomegranate.png", "Your baby is the size of a pomegranate!"),
        ImageMetadata("pregnancy-week-22", "pregnancy-header-22-papaya.png", "Your baby is the size of a papaya!"),
        ImageMetadata("pregnancy-week-23", "pregnancy-header-23-eggplant.png", "Your baby is the size of an eggplant!"),
        ImageMetadata("pregnancy-week-24", "pregnancy-header-24-corn.png", "Your baby is the size of an ear of corn!"),
        ImageMetadata("pregnancy-week-25", "pregnancy-header-25-acornsquash.png", "Your baby is the size of an acorn squash!"),
        ImageMetadata("pregnancy-week-26", "pregnancy-header-26-turnip.png", "Your baby is the size of a turnip!"),
        ImageMetadata("pregnancy-week-27", "pregnancy-header-27-cauliflower.png", "Your baby is the size of a head of cauliflower!"),
        ImageMetadata("pregnancy-week-28", "pregnancy-header-28-kabochasquash.png", "Your baby is the size of a kabocha squash!"),
        ImageMetadata("pregnancy-week-29", "pregnancy-header-29-butternutsquash.png", "Your baby is the size of a butternut squash!"),
        ImageMetadata("pregnancy-week-30", "pregnancy-header-30-cabbage.png", "Your baby is the size of a large cabbage!"),
        ImageMetadata("pregnancy-week-31", "pregnancy-header-31-coconut.png", "Your baby is the size of a coconut!"),
        ImageMetadata("pregnancy-week-32", "pregnancy-header-32-napacabbage.png", "Your baby is the size of a napa cabbage!"),
        ImageMetadata("pregnancy-week-33", "pregnancy-header-33-pineapple.png", "Your baby is the size of a pineapple!"),
        ImageMetadata("pregnancy-week-34", "pregnancy-header-34-bannanas.png", "Your baby is the size of a bunch of bananas!"),
        ImageMetadata("pregnancy-week-35", "pregnancy-header-35-honeydew.png", "Your baby is the size of a honeydew melon!"),
        ImageMetadata("pregnancy-week-36", "pregnancy-header-36-romainelettuce.png", "Your baby is the size of a head of romaine lettuce!"),
        ImageMetadata("pregnancy-week-37", "pregnancy-header-37-leek.png", "Your baby is the size of a leek!"),
        ImageMetadata("pregnancy-week-38", "pregnancy-header-38-smallpumpkin.png", "Your baby is the size of a small pumpkin!"),
        ImageMetadata("pregnancy-week-39", "pregnancy-header-39-miniwatermelon.png", "Your baby is the size of a mini watermelon!")
    ).associate {
        // Prefixes the stored file name with the shared base path; for the week-04 entry the
        // result is that base path followed by pregnancy-header-04-poppyseed.png.
        val url = "https://images.example/MAP/${it.url}"
        // copy keeps label and title and replaces only url. associate keys the pair by label and
        // keeps the list's order; if two labels ever matched, the later entry would win.
        it.label to it.copy(url = url)
    }

    /**
     * Unlike the pregnancy table, labels here carry unpadded week numbers, postpartum-week-1 to
     * postpartum-week-24, while the file names are padded, as in postpartum-header-01. A lookup
     * for postpartum-week-01 therefore returns null.
     */
    val postpartumImages : Map<String, ImageMetadata> = listOf(
        ImageMetadata("postpartum-week-1", "postpartum-header-01-cycle.png", "Eat, sleep, poop, repeat"),
        ImageMetadata("postpartum-week-2", "postpartum-header-02-scale.png", "Your baby is packing on the pounds"),
        ImageMetadata("postpartum-week-3", "postpartum-header-03-crib.png", "It's a real snooze fest"),
        ImageMetadata("postpartum-week-4", "postpartum-header-04-crying.png", "Why all the crying?"),
        ImageMetadata("postpartum-week-5", "postpartum-header-05-teddybear.png", "Here's a reason to smile"),
        ImageMetadata("postpartum-week-6", "postpartum-header-06-music.png", "Try a sweet lullaby"),
        ImageMetadata("postpartum-week-7", "postpartum-header-07-rattle.png", "Your baby is getting brainy"),
        ImageMetadata("postpartum-week-8", "postpartum-header-08-xylophone.png", "Did you hear that?"),
        ImageMetadata("postpartum-week-9", "postpartum-header-09-mirror.png", "Mirror, mirror on the wall..."),
        ImageMetadata("postpartum-week-10", "postpartum-header-10-weights.png", "Your baby is working on their muscles"),
        ImageMetadata("postpartum-week-11", "postpartum-header-11-dinosaur.png", "It's play time!"),
        ImageMetadata("postpartum-week-12", "postpartum-header-12-ruler.png", "Look out for a growth spurt!"),
        ImageMetadata("postpartum-week-13", "postpartum-header-13-babygym.png", "Hello, hand-eye coordination"),
        ImageMetadata("postpartum-week-14", "postpartum-header-14-colors.png", "Your baby can see in full color!"),
        ImageMetadata("postpartum-week-15", "postpartum-header-15-clock.png", "One step forward, two steps back"),
        ImageMetadata("postpartum-week-16", "postpartum-header-16-door.png", "Where'd you go?"),
        ImageMetadata("postpartum-week-17", "postpartum-header-17-teethgrind.png", "Your baby may start teething"),
        ImageMetadata("postpartum-week-18", "postpartum-header-18-distracted.png", "Distracted much?"),
        ImageMetadata("postpartum-week-19", "postpartum-header-19-nametag.png", "Your baby knows their name"),
        ImageMetadata("postpartum-week-20", "postpartum-header-20-boosterseat.png", "Doing sit ups"),
        ImageMetadata("postpartum-week-21", "postpartum-header-21-bottle.png", "Bottle's up"),
        ImageMetadata("postpartum-week-22", "postpartum-header-22-bathtub.png", "Your baby is learning cause and effect"),
        ImageMetadata("postpartum-week-23", "postpartum-header-23-shoes.png", "Your baby is getting ready to crawl!"),
        ImageMetadata("postpartum-week-24", "postpartum-header-24-cupcake.png", "Baby's six-month checkup")
    ).associate {
        // Same prefixing as the pregnancy table, so postpartum-week-24 ends up with the base path
        // followed by postpartum-header-24-cupcake.png.
        val url = "https://images.example/MAP/${it.url}"
        // Each of the 24 labels is distinct, so the map holds 24 entries in list order.
        it.label to it.copy(url = url)
    }

    /**
     * url holds a bare file name while the lists are built and a full address after the copy in
     * associate; label is the map key and title is carried over unchanged. As a data class, two
     * entries are equal only when all three fields match.
     */
    data class ImageMetadata(val label: String, val url: String, val title: String)
}
