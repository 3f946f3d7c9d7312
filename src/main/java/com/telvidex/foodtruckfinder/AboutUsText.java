/*
 * Holds the three fixed bodies the about screen chooses between: a description for the finder
 * flavour, one for the owner flavour, and a privacy policy. AboutActivity reads all three directly
 * as static fields. Because they are compile-time constants, javac copies their values into
 * AboutActivity. Edits here take effect there only once that class is recompiled too.
 */
package com.telvidex.foodtruckfinder;

/**
 * Fixed texts read by AboutActivity and rendered through Html.fromHtml, so they are HTML, not
 * plain text. They use only tags that method understands: <br/> for line breaks and <u> for
 * underlining. Newlines or tabs typed into these strings do not give layout, because runs of
 * whitespace collapse during HTML parsing. Every visible break needs its own <br/>. A literal '<'
 * or '&' added to any of these strings would be read as markup and has to be written as &lt; or
 * &amp;. Each field is a constant expression, so its pieces are joined into one string before the
 * app runs. The split across lines only keeps the source readable.
 */
public class AboutUsText {
    /**
     * Shown when the "foodtrucktype" preference is anything other than "truck_type_owner",
     * including when it is unset. Paragraphs are split by <br/><br/>, which renders as one blank
     * line. The typographic apostrophes (’) are literal non-ASCII characters, so the compiler must
     * read this file in the encoding it was saved in or they come out garbled. They need no HTML
     * escaping.
     */
    public final static String FinderString = "Food Truck Finder is more than just an app, it’s a " +
            "business. With the use of a highly innovative platform, Food Truck Finder utilizes " +
            "GPS location to connect food truck operators to their customers, anywhere in the United " +
            "States, in real-time. Through the use of our customized features, users have the " +
            "ability to connect to their favorite food trucks, or discover new ones, via GPS " +
            "location, social media (Facebook, Twitter, Instagram), phone, or email.<br/><br/>How " +
            "does it work ? Food Truck Finder connects to our Food Truck Locator app to bring users " +
            "a list of food trucks within a given radius of the user’s current location. Users have " +
            "the additional options to browse for trucks in a map view, utilize an in-app search, or " +
            "track their favorite trucks.<br/><br/><u>Features:</u><br/><br/>\t-\tGPS Location with " +
            "the ability to route users directly to vendors’ specific locations<br/>\t-\tLinks to each " +
            "food trucks’ website, email, phone, Facebook, Twitter, and Instagram<br/>\t-\t4 different " +
            "views to best service each users’ needs (List, Map, Search, Favorites)<br/>\t-\tAbility " +
            "to record and keep track of your favorite food trucks<br/>\t-\tA settings page connecting" +
            " users to our Food Truck Locator app in the app store, as well as direct support from " +
            "our highly skilled developers<br/><br/>Unlike other food truck apps, Food Truck Finder " +
            "is designed and built on a highly innovative platform to deliver accurate, user-friendly, and " +
            "efficient results. Our platform and GPS location capabilities eliminate errors and " +
            "inaccuracy caused by random events, schedule changes, or inaccurate locations provided " +
            "via Twitter or other social media outlets. Our simple, yet sophisticated platform is designed " +
            "to bridge the gap between food trucks and their customers and help business owners in " +
            "this rapidly growing industry to better connect with their current customers and introduce " +
            "new ones.<br/><br/>Food Truck Finder’s goal is to be the # 1 app in the United States " +
            "for connecting users to food trucks all over the country. Our highly experienced team of " +
            "professionals within the industry have the knowledge and capabilities to achieve this goal. " +
            "Food Truck Finder’s combination of ambitious, talented entrepreneurs, food truck owners, " +
            "app developers, and business professionals have all of the resources and capabilities to " +
            "fully and thoroughly provide optimal service to all of our users and customers all " +
            "over the United States.";

    /**
     * Shown only when the preference equals exactly "truck_type_owner". It has no list or
     * underlined heading, only paragraphs split by <br/><br/>. Its closing paragraph is the one
     * part after the shared ones that exists only here.
     */
    public final static String OwnerString = "Food Truck Owner is designed specifically for food " +
            "truck operators and is directly connected to our Food Truck Finder app. After taking a " +
            "very brief moment to sign up, within the Food Truck Owner app, food truck operators gain " +
            "access to our extremely large and diversified user-base, directly linked to our Food " +
            "Truck Finder app. Within the Food Truck Owner app, food truck operators have the ability, " +
            "with the tap of a finger, to set their current location and time of operation using GPS " +
            "location. This location and time-specific information is relayed to our Food Truck Finder " +
            "app and is immediately accessible by our entire user-base throughout the United States. " +
            "Food truck operators are also given a profile where they have the opportunity to display " +
            "their name and description, as well as provide links to their own website, Facebook, " +
            "Twitter, Instagram, and contact information such as a phone number and email which " +
            "can be utilized directly from the app.<br/><br/>Need to relocate or close down early ? " +
            "No problem. Food Truck Owner is built to be simple and efficient. With a couple of taps, " +
            "food truck operators can clear their location and set a new one which will be immediately " +
            "updated for users on the Food Truck Finder app.<br/><br/>Unlike other food truck apps, " +
            "Food Truck Finder is designed and built on a highly innovative platform to deliver " +
            "accurate, user-friendly, and efficient results. Our platform and GPS location capabilities " +
            "eliminate errors and inaccuracy caused by random events, schedule changes, or inaccurate " +
            "locations provided via Twitter or other social media outlets. Our simple, yet sophisticated " +
            "platform is designed to bridge the gap between food trucks and their customers and help " +
            "business owners in this rapidly growing industry to better connect with their current " +
            "customers and introduce new ones.<br/><br/>Food Truck Finder’s goal is to be the # 1 app " +
            "in the United States for connecting users to food trucks all over the country. Our highly " +
            "experienced team of professionals within the industry have the knowledge and capabilities " +
            "to achieve this goal. Food Truck Finder’s combination of ambitious, talented entrepreneurs, " +
            "food truck owners, app developers, and business professionals have all of the resources " +
            "and capabilities to fully and thoroughly provide optimal service to all of our users and " +
            "customers all over the United States.<br/><br/>For better insight into our business and " +
            "the service that we provide, take a look at our Food Truck Finder app in the App Store which " +
            "is built to be the bridge between food truck operators and their current and future, loyal customers.";
    /**
     * Shown whenever the activity gets a non-empty "about_us_type" extra, whatever the flavour.
     * Unlike the other two texts it has few <br/> tags, so most of it renders as one continuous
     * block. Breaks appear only in the purpose list, each between a point's heading and its
     * explanation. The \" sequences are Java escapes that leave plain double quotes in the string,
     * and outside a tag attribute those need no HTML escaping.
     */
    public final static String PrivacyPolicy = "This Privacy Policy governs the manner in which Sample Vendor Co. collects, uses, maintains " +
            "and discloses information collected from users (each, a \"User\") of the samplevendor.example website " +
            "(\"Site\"). This privacy policy applies to the Site and all products and services offered by " +
            "Sample Vendor Co..Personal identification informationWe may collect personal identification " +
            "information from Users in a variety of ways, including, but not limited to, when Users visit " +
            "our site, register on the site, place an order, fill out a form, and in connection with other " +
            "activities, services, features or resources we make available on our Site. Users may be asked " +
            "for, as appropriate, name, email address, phone number. Users may, however, visit our Site " +
            "anonymously. We will collect personal identification information from Users only if they " +
            "voluntarily submit such information to us. Users can always refuse to supply personally " +
            "identification information, except that it may prevent them from engaging in certain Site " +
            "related activities.Non-personal identification informationWe may collect non-personal " +
            "identification information about Users whenever they interact with our Site. Non-personal " +
            "identification information may include the browser name, the type of computer and technical " +
            "information about Users means of connection to our Site, such as the operating system and " +
            "the Internet service providers utilized and other similar information.Web browser cookiesOur " +
            "Site may use \"cookies\" to enhance User experience. User's web browser places cookies on their " +
            "hard drive for record-keeping purposes and sometimes to track information about them. User " +
            "may choose to set their web browser to refuse cookies, or to alert you when cookies are " +
            "being sent. If they do so, note that some parts of the Site may not function properly." +
            "How we use collected informationSample Vendor Co. may collect and use Users personal " +
            "information for the following purposes:\t-\tTo improve customer service\u00a0\u00a0<br/>\u00a0 " +
            "Information you provide helps us respond to your customer service requests and support needs more efficiently.\t-\t To personalize user experience<br/> We may use information in the aggregate to understand how our Users as a group use the services and resources provided on our Site.\t-\t To improve our Site <br/>We may use feedback you provide to improve our products and services.\t-\tTo process payments<br/>We may use the information Users provide about themselves when placing an order only to provide service to that order. We do not share this information with outside parties except to the extent necessary to provide the service.\t-\t To send periodic emails<br/>We may use the email address to send User information and updates pertaining to their order. It may also be used to respond to their inquiries, questions, and/or other requests. If User decides to opt-in to our mailing list, they will receive emails that may include company news, updates, related product or service information, etc. If at any time the User would like to unsubscribe from receiving future emails, we include detailed unsubscribe instructions at the bottom of each email.How we protect your informationWe adopt appropriate data collection, storage and processing practices and security measures to protect against unauthorized access, alteration, disclosure or destruction of your personal information, username, password, transaction information and data stored on our Site." +
            "Sharing your personal informationWe do not sell, trade, or rent Users personal identification " +
            "information to others. We may share generic aggregated demographic information not linked to " +
            "any personal identification information regarding visitors and users with our business partners, " +
            "trusted affiliates and advertisers for the purposes outlined above." +
            "Third party websitesUsers may find advertising or other content on our Site that link to the " +
            "sites and services of our partners, suppliers, advertisers, sponsors, licensors and other " +
            "third parties. We do not control the content or links that appear on these sites and are not " +
            "responsible for the practices employed by websites linked to or from our Site. In addition, " +
            "these sites or services, including their content and links, may be constantly changing. " +
            "These sites and services may have their own privacy policies and customer service policies. " +
            "Browsing and interaction on any other website, including websites which have a link to our " +
            "Site, is subject to that website's own terms and policies." +
            "Changes to this privacy policySample Vendor Co. has the discretion to update this privacy " +
            "policy at any time. When we do, we will revise the updated date at the bottom of this page. " +
            "We encourage Users to frequently check this page for any changes to stay informed about how " +
            "we are helping to protect the personal information we collect. You acknowledge and agree that " +
            "it is your responsibility to review this privacy policy periodically and become aware of " +
            "modifications.Your acceptance of these termsBy using this Site, you signify your acceptance " +
            "of this policy. If you do not agree to this policy, please do not use our Site. Your continued " +
            "use of the Site following the posting of changes to this policy will be deemed your acceptance " +
            "of those changes.Contacting usIf you have any questions about this Privacy Policy, the practices " +
            "of this site, or your dealings with this site, please contact us at:Sample Vendor Co." +
            "samplevendor.examplecontact@samplevendor.example";

}
