/*
 * Builds fixed display data: banners, default recent tags, category rows, meal and special tags,
 * featured tiles, sample search rows and a long array of titles. Each function creates and fills a
 * new ArrayList or array on every call, so callers may add, remove or sort the result without
 * touching shared state. Functions that take a Context read their labels through getString at call
 * time, so those labels follow that context's resources; the others use hard-coded literals. No
 * function calls another, so they can be called in any order.
 */
package com.garvatia.utils

import android.content.Context
import com.garvatia.R
import com.garvatia.models.Banner
import com.garvatia.models.ReCategory
import com.garvatia.models.RecentTag

/**
 * Returns three banners in a fixed order, each pairing a string resource with the drawable of the
 * same suffix, 01 to 03; the Context must belong to this app so these R ids resolve to the
 * intended resources.
 */
fun getBannerList(context: Context): ArrayList<Banner> {
    val bannerList = ArrayList<Banner>()
    bannerList.add(Banner(context.getString(R.string.for_you_banner_01), R.drawable.banner_01))
    bannerList.add(Banner(context.getString(R.string.for_you_banner_02), R.drawable.banner_02))
    bannerList.add(Banner(context.getString(R.string.for_you_banner_03), R.drawable.banner_03))
    return bannerList
}

/**
 * Gives each tag an id equal to its list position, 0 to 3, so an id can index straight back into
 * this list; for example the easy tag sits at index 2 with id 2. Ids restart at 0 in getMealList
 * and getSpecialdsfefsList, so they are unique only within one list, not across lists.
 */
fun getRecentDefaultList(context: Context): ArrayList<RecentTag> {
    val recentList = ArrayList<RecentTag>()
    recentList.add(RecentTag(0, context.getString(R.string.def_rec_veg)))
    recentList.add(RecentTag(1, context.getString(R.string.def_rec_pasta)))
    recentList.add(RecentTag(2, context.getString(R.string.def_rec_easy)))
    recentList.add(RecentTag(3, context.getString(R.string.def_rec_chicken)))
    return recentList
}

/**
 * Builds seven categories that all share basic_icon_01, so in a list only the label and the third
 * argument tell them apart.
 */
fun getSpecialsList(context: Context): ArrayList<ReCategory> {
    val recentList = ArrayList<ReCategory>()

    // One var is reused for every entry; each add stores the current object before the next
    // assignment replaces the reference, so the list ends up holding seven separate objects rather
    // than seven references to the last one.
    var recCategory =
            ReCategory(context.getString(R.string.specials_crockpot), R.drawable.basic_icon_01, "com.garrivia.crockpotrecipes")
    recentList.add(recCategory)
    recCategory = ReCategory(context.getString(R.string.specials_cocktails), R.drawable.basic_icon_01, "com.garrivia.cocktailRecipesNew")
    recentList.add(recCategory)
    recCategory = ReCategory(context.getString(R.string.specials_forkids), R.drawable.basic_icon_01, "cookbook.recipes.for.kids")
    recentList.add(recCategory)
    recCategory = ReCategory(context.getString(R.string.specials_diabeticfriendly), R.drawable.basic_icon_01, "com.garrivia.diabeticrecipes")
    recentList.add(recCategory)
    recCategory = ReCategory(context.getString(R.string.specials_salads), R.drawable.basic_icon_01, "com.garrivia.salads")
    recentList.add(recCategory)
    recCategory = ReCategory(context.getString(R.string.specials_dessert), R.drawable.basic_icon_01, "com.garrivia.dessertrecipes")
    recentList.add(recCategory)
    recCategory = ReCategory(context.getString(R.string.specials_rice), R.drawable.basic_icon_01, "com.garrivia.ricerecipes")
    recentList.add(recCategory)
    return recentList
}

/**
 * Same shape as getSpecialsList but with six entries added inline, again all with basic_icon_01
 * and each with its own third argument, so the icon cannot be used to tell entries apart.
 */
fun getCuisinesList(context: Context): ArrayList<ReCategory> {
    val recentList = ArrayList<ReCategory>()
    recentList.add(ReCategory(context.getString(R.string.cuisines_world), R.drawable.basic_icon_01, "com.garrivia.cookbook"))
    recentList.add(ReCategory(context.getString(R.string.cuisines_american), R.drawable.basic_icon_01, "com.garrivia.americanRecipesNew"))
    recentList.add(ReCategory(context.getString(R.string.cuisines_italian), R.drawable.basic_icon_01, "com.garrivia.Italianrecipes"))
    recentList.add(ReCategory(context.getString(R.string.cuisines_japanese), R.drawable.basic_icon_01, "com.garrivia.japaneseRecipesNew"))
    recentList.add(ReCategory(context.getString(R.string.cuisines_french), R.drawable.basic_icon_01, "com.garrivia.cookbookfrenchrecipes"))
    recentList.add(ReCategory(context.getString(R.string.cuisines_korean), R.drawable.basic_icon_01, "com.garrivia.koreanrecipes"))
    return recentList
}

/**
 * Uses literal labels, so they do not change with the context's resources; ids run 0 to 4 in list
 * order, and that order is kept exactly as written because nothing sorts the list.
 */
fun getMealList(): ArrayList<RecentTag> {
    val mealList = ArrayList<RecentTag>()
    mealList.add(RecentTag(0, "Appetizers"))
    mealList.add(RecentTag(1, "Bakery Goods"))
    mealList.add(RecentTag(2, "Breakfast"))
    mealList.add(RecentTag(3, "Dinner"))
    mealList.add(RecentTag(4, "Drinks"))
    return mealList
}

/**
 * Three tags with ids 0 to 2 in list order; like getMealList it needs no Context because its
 * labels are literals.
 */
fun getSpecialdsfefsList(): ArrayList<RecentTag> {
    val specialList = ArrayList<RecentTag>()
    specialList.add(RecentTag(0, "5 Ingredients or Less"))
    specialList.add(RecentTag(1, "Easy"))
    specialList.add(RecentTag(2, "Under 30 Minutes"))
    return specialList
}

/**
 * Unlike the other category lists, each of these six entries pairs its resource label with a
 * drawable of its own, so here the icon differs from tile to tile.
 */
fun getDummyFeatured(context: Context): ArrayList<ReCategory> {
    val featuredList = ArrayList<ReCategory>()
    featuredList.add(ReCategory(context.getString(R.string.featured_healthy), R.drawable.ic_feature_healthy, "com.garrivia.fitberry"))
    featuredList.add(ReCategory(context.getString(R.string.featured_chicken), R.drawable.ic_featured_chicken, "com.garrivia.chickenfree"))
    featuredList.add(ReCategory(context.getString(R.string.featured_cakes), R.drawable.ic_featured_easy_desert, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory(context.getString(R.string.featured_easy), R.drawable.ic_featured_easy_dinner, "com.garrivia.easyrecipes"))
    featuredList.add(ReCategory(context.getString(R.string.featured_breakfast), R.drawable.ic_featured_breakfast, "com.garrivia.breakfastrecipes"))
    featuredList.add(ReCategory(context.getString(R.string.featured_veg), R.drawable.ic_feature_veg, "com.garrivia.vegetarianrecipes"))
    return featuredList
}

/**
 * Twelve literal entries that reuse a small set of drawables and third arguments: the easy-desert
 * drawable appears for four labels, and ten of the twelve entries share the same third argument,
 * so neither value identifies an entry; only the label does.
 */
fun getDummyFeatured2(): ArrayList<ReCategory> {
    val featuredList = ArrayList<ReCategory>()
    featuredList.add(ReCategory("Healthy", R.drawable.ic_featured_easy_dinner, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("Salads", R.drawable.ic_featured_5ingless, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("Cakes", R.drawable.ic_featured_under30, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("Crockpot", R.drawable.ic_featured_chicken, "com.garrivia.chickenfree"))
    featuredList.add(ReCategory("Diabetic", R.drawable.ic_featured_breakfast, "com.garrivia.breakfastrecipes"))
    featuredList.add(ReCategory("Cocktails", R.drawable.ic_featured_easy_desert, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("Easy", R.drawable.ic_featured_easy_desert, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("For Kids", R.drawable.ic_featured_easy_desert, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("Breakfast", R.drawable.ic_featured_chicken, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("Soups", R.drawable.ic_featured_easy_dinner, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("Veg", R.drawable.ic_featured_easy_desert, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("Dessert", R.drawable.ic_featured_chicken, "com.garrivia.cakerecipes"))
    return featuredList
}

/**
 * Three labels embed "\n", so wherever they are shown as text they break onto two lines, e.g.
 * "Under 30\nMinutes" shows "Under 30" above "Minutes"; the other three labels are single lines.
 */
fun getDummyFeatured3(): ArrayList<ReCategory> {
    val featuredList = ArrayList<ReCategory>()
    featuredList.add(ReCategory("Easy\nDinner", R.drawable.ic_featured_easy_dinner, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("5 Ingredients\nor Less", R.drawable.ic_featured_5ingless, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("Under 30\nMinutes", R.drawable.ic_featured_under30, "com.garrivia.cakerecipes"))
    featuredList.add(ReCategory("Chicken", R.drawable.ic_featured_chicken, "com.garrivia.chickenfree"))
    featuredList.add(ReCategory("Breakfast", R.drawable.ic_featured_breakfast, "com.garrivia.breakfastrecipes"))
    featuredList.add(ReCategory("Cakes", R.drawable.ic_featured_easy_desert, "com.garrivia.cakerecipes"))
    return featuredList
}

/**
 * Nine sample rows, each with "Chicken" somewhere in its item text, "Recipe" as s and empty
 * strings for s1 and s2, so code reading s1 or s2 from these entries always gets an empty string.
 */
fun getDummySearchModel(): ArrayList<SearchModel> {
    val searchList = ArrayList<SearchModel>()
    searchList.add(SearchModel("Chicken Curry", "Recipe", "", ""))
    searchList.add(SearchModel("Chicken Soup", "Recipe", "", ""))
    searchList.add(SearchModel("Chicken Fry", "Recipe", "", ""))
    searchList.add(SearchModel("Chicken 65", "Recipe", "", ""))
    searchList.add(SearchModel("Butter Chicken", "Recipe", "", ""))
    searchList.add(SearchModel("Chicken Kadai", "Recipe", "", ""))
    searchList.add(SearchModel("Chicken Pie", "Recipe", "", ""))
    searchList.add(SearchModel("Grilled Chicken", "Recipe", "", ""))
    searchList.add(SearchModel("Chicken Wings", "Recipe", "", ""))
    return searchList
}

/**
 * Returns a new array on each call with the titles in a fixed order, so code that stores an index
 * into it stays correct only while this literal keeps its order.
 */
fun recipeStringArray(): Array<String> {
    // Matching against these titles must be exact: some end with a trailing space ("Banana Pudding
    // ", "Gluten Free "), some start with an emoji ("⭐️ 2020 Specials" beside "2020 Specials"),
    // and near pairs such as "Comfort Foods" and "Comfort Food" are separate entries.
    return arrayOf("Budget Meals", "Vegetarian", "Meal Prep", "Healthy Desserts", "Game Day", "Go Ad-free", "Refreshing Foods", "Quick And Easy", "Celebration Specials", "Perfect Meals", "Comfort Foods", "Party Treats", "Beef", "Salmon", "Chicken Breasts", "Asparagus", "Diets For You", "Paleo Diet", "Low-carb", "Vegan Diet", "Diabetic Diet", "Mediterranean Diet", "New Year Specials", "Cakes", "Brownies", "Appetizers", "Chicken Specials", "Popsicles", "Main Dishes", "Merry Christmas", "Brownies Treat", "Christmas Night Treats", "Christmas Desserts", "Candy Special", "Immunity Booster Videos", "Egg Benedict", "Burrito Bowl", "Pecan Pie", "Dark Chocolate", "Crockpot Dishes", "Italian Iconic Foods", "Lasagna", "Carbonara", "Risotto", "Polenta", "Immunity Boosters", "Go Vegan", "Healthy Smoothies", "Vegan Soups", "Hydrating Salads", "⭐️ 2020 Specials", "Drinks", "Appetizer", "Main Dish", "Good Luck Food", "Side Dish", "Brunch", "Courses", "Breakfast", "Salads", "Soups", "Desserts", "Dinner", "Lunch", "2020 Specials", "⭐️ For Your Keto Diet", "Beginner Keto", "For Your Keto Diet", "Collectibles", "Banana Pudding ", "Gazpacho Recipe", "Cheesecake", "Eggplant Recipes", "Comfort Food", "Pesto Recipe", "Sweet Potato ", "Jambalaya Recipe", "Shrimp Recipes", "Crepe ", "Chocolate Chip Cookie Recipe", "Chicken Thigh Recipes", "Baked Chicken ", "Green Bean Recipes", "Eggplant Parmesan Recipe", "Spaghetti Squash Recipes", "Banana Bread ", "Pork Tenderloin", "Kale", "Baked Salmon ", "Pork Chops", "Cooking Techniques", "Frying", "Microwaving", "Baking", "Barbecue", "Steaming", "Boiling", "Crockpot", "Pressure Cooker", "Roasting", "Grill", "Bachelor Life", "Pizza", "Quick & Easy Dinner", "Cocktails", "Leftover Recipe", "Detox After Party", "Hangover Recipes", "Office Lunch", "Game Day Food", "Quick Breakfast With Eggs", "Spicy", "⭐️under 20 Min", "Pies", "Party Snacks", "Healthy Family", "Brunch For Office", "Refreshing Drink", "Kids Special", "Quick Breakfast", "Delicious Dinner", "All For Veggies", "Dietary Conditions", "Fruits", "Vegan", "Paleo", "Meatless", "Dash Diet", "Gluten Free", "Fight Your Health Condition", "Renal Diet", "Prevent Cancer", "Kids Health", "Beat Diabetes", "Improve Your Immunity", "Protect Your Liver", "Iron Rich Food", "Fight Blood Pressure", "Heart Healthy", "Easy Low Carb", "Easy Weight Loss Recipes", "Easy Recipes", "Meals", "Cake", "Crock Pot", "Healthy", "Chicken", "Pasta", "Dessert", "Quiche", "For Vegetarians", "Easy", "Diabetic Friendly", "Soups And Stew", "For The Weekend", "Vegan Smoothies", "🌱appetizers", "Low Calorie", "High Protien", "🌱brunches", "Easy Salads", "🌱go Vegan", "Married Couples", "Pregnancy Diet", "Curries", "Easy Lunch Box", "Kid Friendly", "Beginners Dinner", "Easy Appetizers", "Sweet", "Main Ingredients", "Fish", "Broccoli", "Beans", "Lentil", "Spinach", "Egg", "Cuisines", "Chinese", "German", "Arabian", "Asian", "American", "Italian", "English", "Indian", "Mexican", "Taste", "Salt", "Bitter", "Savoury", "Sour", "Fight Allergies", "Dairy Free", "Sesame Free", "Seafood Free", "Sugar Free", "Soy Free", "Sulfite Free", "Nut Free", "Egg Free", "Tree Nut Free", "Peanut Free", "Wheat Free", "Grain Free", "Festival Collection", "Happy Friendship Day", "Flag Day", "Thanksgiving Day", "Halloween Treats", "Columbus Day", "Labor Day", "Patriot's Day", "Womens Equality Day", "Canada Day", "St.peters Day", "World Food Safety Day", "Global Day Of Parents", "Eid Mubarak", "Armed Forces Day", "International Family Day", "World Health Day", "Chinese New Year", "Martin Luther King Jr Day", "French Toast Day", "Black Friday Specials", "Cake Day", "Children's Day Specials", "World Diabetes Day", "Veterans Day Special", "Happy Sandwich Day", "Happy Vegan Day", "American Special", "For Party", "Breads", "Casserole", "Noodles", "Sandwiches", "Weekend Meals", "Shrimp", "Bacon", "Sweet Treats", "Mac And Cheese", "Citrus Burst", "Dry Fruit Compote", "Candy", "Salad Express", "Coleslaw Salad", "Macroni Salad", "Tofu Salad", "Greek Salad", "Caesar Salad", "Dessert Salad", "Handpicked Keto Recipes", "Snacks", "Personalised For You", "Festive Vibes", "Choco-mashup", "Breakfast Week", "Hello September", "Mid August :)", "Afternoon Tea Week", "Peach Month", "Hello August", "Fruity-licious!", "Ice Cream Month", "Chocolatey Weekend", "Hello July", "Fathers Day", "Hello June", "Ramadan Time", "Mid May :)", "It Is Pomegranete Time!", "Cook For Your Mom", "Hello May", "April Is Almost Done :)", "Easter Fun!", "Spring Is Here", "⭐️ Get Cookbook Premium", ".", "..", "...", "....", ".....", "......", ".......", "Cooking Difficulty", "Pro Chef", "Medium", "Beginner", "Happy Parents Day", "Us Independence Day", "Fathers Day Treats", "World Environment Day Specials", "Memorial Day Special", "Cookbook Premium", "New Year New You", "Bean Burritos", "Acai Bowls", "Poultry Delights", "Icecream Cakes", "Mug Cakes", "Tasty Muffins", "Delicious Fruit Cakes", "National Chicken Day", "Quick Recipes", "Special Diet Salads", "Weight Loss Recipes", "Good For Your Heart", "Cookbook Videos", "Chicken Salad", "Kids Friendly", "Apple Pie ", "Pancakes", "Search - Walkthrough", "Shopping list - Walkthrough", "Meal planner - Walkthrough", "Review Cookbook on Google play", "Cookbook on Facebook", "Healthy Recipes", "All Categories", "Easy Breakfasts", "Steak", "Easy Cooking", "Crockpot Recipes", "Biscuit Recipe", "Beverages", "Zucchini Recipes", "Gluten Free ", "Cauliflower Recipes", "French Toast", "Go Healthy")
}
